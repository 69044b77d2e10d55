package app.marketing;

import android.content.res.Resources;

/**
 * Density-independent pixels to screen pixels.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPxFloat(dp));
    }
}
