package app.reply;

import android.graphics.Rect;
import android.view.View;

import java.util.Map;
import androidx.core.view.ViewCompat;

import app.accessibility.Candidate;
import accessibility.snapshot.NodeSnapshot;
import b0.PrefetchTask;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import t.IndexedEntry;

/** 按 kind 分支的多个排序比较器。 */
public final class SortComparator implements java.util.Comparator {
    public final int kind;

    public SortComparator(int kind) { this.kind = kind; }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            // Cases 0 and 1 both order by the top edge of a Rect.
            case 0: return ComparisonsKt.compareValues(((Rect) ((Pair) a).getSecond()).top, ((Rect) ((Pair) b).getSecond()).top);
            case 1: return ComparisonsKt.compareValues(((ChatLine) a).bounds.top, ((ChatLine) b).bounds.top);
            case 2: { View va = (View) a; View vb = (View) b; return va.getTop() - vb.getTop(); }
            // Entries with non-null d sort first, then entries with a true, then larger b first,
            // then smaller c first.
            case 3: { PrefetchTask e1 = (PrefetchTask) a; PrefetchTask e2 = (PrefetchTask) b; return (e1.d == null) != (e2.d == null) ? e1.d != null ? -1 : 1 : e1.a != e2.a ? e1.a ? -1 : 1 : e2.b - e1.b != 0 ? e2.b - e1.b : e1.c - e2.c; }
            // Cases 4, 5 and 7 pass b before a, giving the reverse of the order they would give
            // with a first.
            case 4: return ComparisonsKt.compareValues(((Candidate) b).score, ((Candidate) a).score);
            case 5: return ComparisonsKt.compareValues(((NodeSnapshot) b).left, ((NodeSnapshot) a).left);
            case 6: { IndexedEntry e1 = (IndexedEntry) a; IndexedEntry e2 = (IndexedEntry) b; return e1.b - e2.b; }
            case 7: return ComparisonsKt.compareValues((Long) ((Map.Entry) b).getValue(), (Long) ((Map.Entry) a).getValue());
            // The view with the larger z value sorts first, and equal values compare as 0.
            default: { View va = (View) a; View vb = (View) b; float za = ViewCompat.getZ(va); float zb = ViewCompat.getZ(vb); if (za > zb) return -1; else if (za < zb) return 1; else return 0; }
        }
    }
}
