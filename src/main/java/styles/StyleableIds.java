package styles;

import com.google.android.material.R;

/**
 * The calendar item style's attributes, in the order IdentifierClient.createCalendarItemStyle
 * reads them by index.
 */
public final class StyleableIds {
    public static final int[] calendarItem = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, R.attr.itemFillColor, R.attr.itemShapeAppearance, R.attr.itemShapeAppearanceOverlay, R.attr.itemStrokeColor, R.attr.itemStrokeWidth, R.attr.itemTextColor};
}
