package t;

/**
 * An entry that sorts by its index b, smallest first.
 */
public final class IndexedEntry {
    public int b;
}
