/*
 * Immutable value class for a node reference: two nullable strings, a required bounds string and
 * two int hashes. equals, hashCode and toString all use the field order viewId, className, bounds,
 * textHash, descHash rather than the constructor's parameter order.
 */
package app.trace;

import app.fragment.FragmentUtils;
import kotlin.jvm.internal.Intrinsics;

public final class NodeRef {
    public final String viewId;
    public final String className;
    public final String bounds;
    public final int textHash;
    public final int descHash;

    /**
     * The two hashes come first, ahead of the strings. Only bounds is null-checked, and viewId
     * and className may be null.
     */
    public NodeRef(int textHash, int descHash, String viewId, String className, String bounds) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        this.viewId = viewId;
        this.className = className;
        this.bounds = bounds;
        this.textHash = textHash;
        this.descHash = descHash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeRef)) {
            return false;
        }
        NodeRef nodeRef = (NodeRef) obj;
        // Strings compare through Intrinsics.areEqual, where two nulls are equal. textHash and
        // descHash compare as plain ints.
        if (!Intrinsics.areEqual(this.viewId, nodeRef.viewId) || !Intrinsics.areEqual(this.className, nodeRef.className) || !Intrinsics.areEqual(this.bounds, nodeRef.bounds) || this.textHash != nodeRef.textHash || this.descHash != nodeRef.descHash) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String viewId = this.viewId;
        int classHash = 0;
        int viewIdHash = (viewId == null ? 0 : viewId.hashCode()) * 31;
        String className = this.className;
        if (className != null) {
            classHash = className.hashCode();
        }
        // Integer.hashCode returns the int itself, so descHash is added unchanged as the last
        // term. Before that, viewId, className (0 when null), bounds and textHash are folded in
        // with 31.
        return Integer.hashCode(this.descHash) + FragmentUtils.combineIntHash(this.textHash, FragmentUtils.combineStringHash(this.bounds, (viewIdHash + classHash) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // The label cls stands for className in the printed form.
        return "NodeRef(viewId=" + this.viewId + ", cls=" + this.className + ", bounds=" + this.bounds + ", textHash=" + this.textHash + ", descHash=" + this.descHash + ")";
    }
}
