/*
 * Supplies nine comparators picked by kind, each casting both arguments to the type that kind
 * expects. Kinds 0, 1 and 2 sort ascending by top edge, and kind 6 ascending by index. Kinds 4, 5
 * and 7 swap their arguments to sort descending by score, left edge and Long value.
 */
package app.reply;

import android.graphics.Rect;
import android.view.View;

import java.util.Map;
import androidx.core.view.ViewCompat;

import app.accessibility.Candidate;
import accessibility.snapshot.NodeSnapshot;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/** 按 kind 分支的多个排序比较器。 */
public final class SortComparator implements java.util.Comparator {
    public final int kind;

    public SortComparator(int kind) { this.kind = kind; }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            // The Rect used here is the second element of each Pair.
            case 0: return ComparisonsKt.compareValues(((Rect) ((Pair) a).getSecond()).top, ((Rect) ((Pair) b).getSecond()).top);
            case 1: return ComparisonsKt.compareValues(((ChatLine) a).bounds.top, ((ChatLine) b).bounds.top);
            case 2: { View va = (View) a; View vb = (View) b; return va.getTop() - vb.getTop(); }
            // Entries with a view sort first, then immediate ones, then larger viewVelocity first,
            // then smaller distanceToItem first.
            case 3: { PrefetchTask e1 = (PrefetchTask) a; PrefetchTask e2 = (PrefetchTask) b; return (e1.view == null) != (e2.view == null) ? e1.view != null ? -1 : 1 : e1.immediate != e2.immediate ? e1.immediate ? -1 : 1 : e2.viewVelocity - e1.viewVelocity != 0 ? e2.viewVelocity - e1.viewVelocity : e1.distanceToItem - e2.distanceToItem; }
            // Passing b before a puts the higher score first, e.g. scores 0.9 and 0.5 sort as 0.9
            // then 0.5.
            case 4: return ComparisonsKt.compareValues(((Candidate) b).score, ((Candidate) a).score);
            case 5: return ComparisonsKt.compareValues(((NodeSnapshot) b).left, ((NodeSnapshot) a).left);
            case 6: { IndexedEntry e1 = (IndexedEntry) a; IndexedEntry e2 = (IndexedEntry) b; return e1.index - e2.index; }
            // Kotlin's compareValues counts null as smaller, so with the swapped arguments null
            // values sort last.
            case 7: return ComparisonsKt.compareValues((Long) ((Map.Entry) b).getValue(), (Long) ((Map.Entry) a).getValue());
            // The view with the larger z value sorts first, and equal values compare as 0.
            default: { View va = (View) a; View vb = (View) b; float za = ViewCompat.getZ(va); float zb = ViewCompat.getZ(vb); if (za > zb) return -1; else if (za < zb) return 1; else return 0; }
        }
    }
}
