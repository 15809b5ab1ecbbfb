/*
 * Immutable snapshot of ten node properties held as public fields, compared, hashed and printed
 * field by field. Nothing is validated, and every field except found accepts null. The five
 * Boolean fields use the wrapper type, so each can be true, false or null, and null differs from
 * false in both equals and hashCode.
 */
package app.trace;

import app.fragment.FragmentUtils;
import kotlin.jvm.internal.Intrinsics;

public final class NodeFacts {
    public final boolean found;
    public final String cls;
    public final String viewId;
    public final String bounds;
    public final Boolean editable;
    public final Boolean enabled;
    public final Boolean visible;
    public final Boolean focusable;
    public final Boolean focused;
    public final String text;

    /**
     * Arguments are stored in the order given, with no null or format checks. bounds is kept as a
     * plain string.
     */
    public NodeFacts(boolean found, String cls, String viewId, String bounds, Boolean editable, Boolean enabled, Boolean visible, Boolean focusable, Boolean focused, String text) {
        this.found = found;
        this.cls = cls;
        this.viewId = viewId;
        this.bounds = bounds;
        this.editable = editable;
        this.enabled = enabled;
        this.visible = visible;
        this.focusable = focusable;
        this.focused = focused;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeFacts)) {
            return false;
        }
        NodeFacts nodeFacts = (NodeFacts) obj;
        // found compares as a primitive and every other field through Intrinsics.areEqual. A null
        // editable and a false editable therefore make two objects unequal.
        if (this.found != nodeFacts.found || !Intrinsics.areEqual(this.cls, nodeFacts.cls) || !Intrinsics.areEqual(this.viewId, nodeFacts.viewId) || !Intrinsics.areEqual(this.bounds, nodeFacts.bounds) || !Intrinsics.areEqual(this.editable, nodeFacts.editable) || !Intrinsics.areEqual(this.enabled, nodeFacts.enabled) || !Intrinsics.areEqual(this.visible, nodeFacts.visible) || !Intrinsics.areEqual(this.focusable, nodeFacts.focusable) || !Intrinsics.areEqual(this.focused, nodeFacts.focused) || !Intrinsics.areEqual(this.text, nodeFacts.text)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so found=true starts the chain
        // at 1231*31 = 38161.
        int foundHash = Boolean.hashCode(this.found) * 31;
        int textHash = 0;
        String cls = this.cls;
        int withCls = (foundHash + (cls == null ? 0 : cls.hashCode())) * 31;
        String viewId = this.viewId;
        int withViewId = (withCls + (viewId == null ? 0 : viewId.hashCode())) * 31;
        String bounds = this.bounds;
        int withBounds = (withViewId + (bounds == null ? 0 : bounds.hashCode())) * 31;
        Boolean editable = this.editable;
        // Each nullable Boolean adds 0 when null, 1231 when true and 1237 when false before the
        // next multiply by 31. The int arithmetic wraps on overflow, which does not affect
        // consistency with equals.
        int withEditable = (withBounds + (editable == null ? 0 : editable.hashCode())) * 31;
        Boolean enabled = this.enabled;
        int withEnabled = (withEditable + (enabled == null ? 0 : enabled.hashCode())) * 31;
        Boolean visible = this.visible;
        int withVisible = (withEnabled + (visible == null ? 0 : visible.hashCode())) * 31;
        Boolean focusable = this.focusable;
        int withFocusable = (withVisible + (focusable == null ? 0 : focusable.hashCode())) * 31;
        Boolean focused = this.focused;
        int withFocused = (withFocusable + (focused == null ? 0 : focused.hashCode())) * 31;
        String text = this.text;
        if (text != null) {
            textHash = text.hashCode();
        }
        // text is added last, with no trailing multiply, and counts as 0 when null.
        return withFocused + textHash;
    }

    @Override
    public final String toString() {
        // The output reads like NodeFacts(found=true, cls=..., ...). Null fields before text are
        // appended by StringBuilder as the word null.
        StringBuilder sb = new StringBuilder("NodeFacts(found=");
        sb.append(this.found);
        sb.append(", cls=");
        sb.append(this.cls);
        sb.append(", viewId=");
        sb.append(this.viewId);
        sb.append(", bounds=");
        sb.append(this.bounds);
        sb.append(", editable=");
        sb.append(this.editable);
        sb.append(", enabled=");
        sb.append(this.enabled);
        sb.append(", visible=");
        sb.append(this.visible);
        sb.append(", focusable=");
        sb.append(this.focusable);
        sb.append(", focused=");
        sb.append(this.focused);
        sb.append(", text=");
        return FragmentUtils.finishToString(sb, this.text, ")");
    }
}
