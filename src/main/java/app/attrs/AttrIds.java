package app.attrs;

/**
 * Entries are read by position, so reordering them changes which attribute each index means.
 */
public abstract class AttrIds {
  /**
   * Attribute ids of a styleable resource.
   */
  public static final int[] attrs = {android.R.attr.minWidth, android.R.attr.minHeight, 2130903187, 2130903188, 2130903189, 2130903191, 2130903192, 2130903193, 2130903334, 2130903335, 2130903337, 2130903338, 2130903340};
}
