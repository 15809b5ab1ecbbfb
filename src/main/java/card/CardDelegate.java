package card;

/**
 * The card settings that decide how much room its shadow takes.
 */
public interface CardDelegate {
    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();
}
