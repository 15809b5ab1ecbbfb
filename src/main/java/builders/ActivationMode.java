package builders;

/**
 * A set being built, kept as the keys of its backing map. AppUtils.normalizeIntent finishes it.
 */
public final class ActivationMode {
    /**
     * The one finished empty set, returned for every set built without elements.
     */
    public static final ActivationMode EMPTY;
    public final DelayHelper backing;

    public ActivationMode() {
        this(new DelayHelper());
    }

    public ActivationMode(DelayHelper backing) {
        this.backing = backing;
    }

    public boolean add(Object element) {
        return this.backing.put(element, Boolean.TRUE) == null;
    }

    static {
        EMPTY = new ActivationMode();
        EMPTY.backing.build();
    }
}
