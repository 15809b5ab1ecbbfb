package builders;

/**
 * A set being built, kept as the keys of its backing map. AppUtils.buildSet finishes it.
 */
public final class SetBuilder {
    /**
     * The one finished empty set, returned for every set built without elements.
     */
    public static final SetBuilder EMPTY;
    public final MapBuilder backing;

    public SetBuilder() {
        this(new MapBuilder());
    }

    public SetBuilder(MapBuilder backing) {
        this.backing = backing;
    }

    public boolean add(Object element) {
        return this.backing.put(element, Boolean.TRUE) == null;
    }

    static {
        EMPTY = new SetBuilder();
        EMPTY.backing.build();
    }
}
