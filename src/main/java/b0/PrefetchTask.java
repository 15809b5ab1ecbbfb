package b0;

/**
 * One prefetch job of a scrolling list: a = must run now, b = the list's scroll speed,
 * c = distance to the item, d = the list view (null when the job is unused).
 */
public final class PrefetchTask {
    public boolean a;
    public int b;
    public int c;
    public Object d;
}
