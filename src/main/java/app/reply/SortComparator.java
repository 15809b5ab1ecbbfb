package app.reply;

import android.graphics.Rect;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import app.accessibility.Candidate;
import accessibility.snapshot.NodeSnapshot;

/** 按 kind 分支的多个排序比较器。 */
public final class SortComparator implements java.util.Comparator {
    public final int kind;

    public SortComparator(int kind) { this.kind = kind; }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            // Cases 0 and 1 both order by the top edge of a Rect.
            case 0: return I0.e_2.o(((Rect) ((j2.b_2) a).b).top, ((Rect) ((j2.b_2) b).b).top);
            case 1: return I0.e_2.o(((ChatLine) a).bounds.top, ((ChatLine) b).bounds.top);
            case 2: { View va = (View) a; View vb = (View) b; return va.getTop() - vb.getTop(); }
            // Entries with non-null d sort first, then entries with a true, then larger b first,
            // then smaller c first.
            case 3: { b0.m_2 e1 = (b0.m_2) a; b0.m_2 e2 = (b0.m_2) b; return (e1.d == null) != (e2.d == null) ? e1.d != null ? -1 : 1 : e1.a != e2.a ? e1.a ? -1 : 1 : e2.b - e1.b != 0 ? e2.b - e1.b : e1.c - e2.c; }
            // Cases 4, 5 and 7 pass b before a, giving the reverse of the order they would give
            // with a first.
            case 4: return I0.e_2.o(((Candidate) b).score, ((Candidate) a).score);
            case 5: return I0.e_2.o(((NodeSnapshot) b).left, ((NodeSnapshot) a).left);
            case 6: { t.i_2 e1 = (t.i_2) a; t.i_2 e2 = (t.i_2) b; return e1.b - e2.b; }
            case 7: return I0.e_2.o((Long) ((Map.Entry) b).getValue(), (Long) ((Map.Entry) a).getValue());
            // The view with the larger L.L_2.m value sorts first, and equal values compare as 0.
            default: { View va = (View) a; View vb = (View) b; WeakHashMap viewMap = L.Y_2.a; float za = L.L_2.m(va); float zb = L.L_2.m(vb); if (za > zb) return -1; else if (za < zb) return 1; else return 0; }
        }
    }
}
