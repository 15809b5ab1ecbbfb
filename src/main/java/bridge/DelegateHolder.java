package bridge;

import android.graphics.Rect;
import android.view.View;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Holds two collaborators. For a card: primary is its background drawable and secondary the card
 * view (a CardDelegate), which setShadowPadding pads. For the security report: primary is the
 * BugTrackMessageService and secondary the DataReportService; lastResult takes the latest report
 * result.
 */
public final class DelegateHolder {
    public static volatile DataReportResult lastResult;
    public final Object primary;
    public final Object secondary;
    public final Rect shadowBounds = new Rect();

    public DelegateHolder(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Keeps the shadow insets and applies them as the card view's padding.
     */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        this.shadowBounds.set(left, top, right, bottom);
        if (this.secondary instanceof View) {
            ((View) this.secondary).setPadding(left, top, right, bottom);
        }
    }
}
