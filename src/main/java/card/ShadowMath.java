package card;

/**
 * Room a card's shadow needs around its content: the vertical side takes 1.5 times the shadow
 * size, and with corner overlap prevented both sides add the part of the corner radius that a
 * 45 degree cut leaves out.
 */
public final class ShadowMath {
    public static final double COS_45 = Math.cos(Math.toRadians(45.0d));
    public static final float SHADOW_MULTIPLIER = 1.5f;

    public static float horizontalPadding(float shadowSize, float radius, boolean preventCornerOverlap) {
        if (preventCornerOverlap) {
            return (float) (shadowSize + (1.0d - COS_45) * radius);
        }
        return shadowSize;
    }

    public static float verticalPadding(float shadowSize, float radius, boolean preventCornerOverlap) {
        if (preventCornerOverlap) {
            return (float) (shadowSize * SHADOW_MULTIPLIER + (1.0d - COS_45) * radius);
        }
        return shadowSize * SHADOW_MULTIPLIER;
    }
}
