package app.marketing;

import android.content.res.Resources;

/**
 * Dimension helpers of the app.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    /** Density-independent pixels to whole screen pixels, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
