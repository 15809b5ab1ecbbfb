package app.reply;

/**
 * An entry that sorts by its index, smallest first.
 */
public final class IndexedEntry {
    public int index;
}
