package app.reply;

/**
 * One prefetch job of a scrolling list: immediate = must run now, viewVelocity = the list's scroll
 * speed, distanceToItem = distance to the item, view = the list view (null when the job is unused).
 */
public final class PrefetchTask {
    public boolean immediate;
    public int viewVelocity;
    public int distanceToItem;
    public Object view;
}
