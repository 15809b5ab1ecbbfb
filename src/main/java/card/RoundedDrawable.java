package card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card background: a rounded rectangle of one colour. With compatPadding it is inset by the
 * room the shadow needs (ShadowMath), so the shadow fits inside the card's bounds.
 */
public class RoundedDrawable extends Drawable {
    public float padding;
    public boolean compatPadding;
    public boolean cornerOverlap;
    public float radius;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final RectF boundsF = new RectF();
    public final Rect boundsI = new Rect();

    public RoundedDrawable(int color, float radius) {
        this.paint.setColor(color);
        this.radius = radius;
    }

    /**
     * Takes the given bounds, or the drawable's own when null, less the shadow inset.
     */
    public void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        this.boundsI.set(bounds);
        if (this.compatPadding) {
            float vertical = ShadowMath.verticalPadding(this.padding, this.radius, this.cornerOverlap);
            float horizontal = ShadowMath.horizontalPadding(this.padding, this.radius, this.cornerOverlap);
            this.boundsI.inset((int) Math.ceil(horizontal), (int) Math.ceil(vertical));
        }
        this.boundsF.set(this.boundsI);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(this.boundsF, this.radius, this.radius, this.paint);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(this.boundsI, this.radius);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
