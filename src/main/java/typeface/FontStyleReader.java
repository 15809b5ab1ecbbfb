package typeface;

/**
 * Reads a font entry's weight (used as its sort order) and whether it is italic.
 */
public interface FontStyleReader {
    int getWeight(Object font);

    boolean isItalic(Object font);
}
