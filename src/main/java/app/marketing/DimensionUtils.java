package app.marketing;

import android.content.res.Resources;

import app.analytics.AnalyticsManager;

import kotlin.Unit;

/**
 * Static helpers shared by several parts of the app.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static float dpToPxFloat(float dp) {
        // Uses the system display density, not a context's. For example, 16 dp at density 2.75
        // gives 44.0 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dpToPxFloat(dp));
    }

    /**
     * Same value as dpToPxFloat, so float callers get no rounding.
     */
    public static float dpToPx(float dp) {
        return dpToPxFloat(dp);
    }

    // --- AnalyticsManager's default methods: launches, clicks and screens as logEvent calls ---

    /** Logs a "launch" event with the launch's value. */
    public static void logLaunchEvent(AnalyticsManager manager, int eventValue) {
        manager.logEvent("launch", false, bundle -> {
            bundle.putInt("value", eventValue);
            return Unit.INSTANCE;
        });
    }

    /** Logs a "click" event with where the click was and the clicked view's value. */
    public static void logClickEvent(AnalyticsManager manager, String whereClick, int eventValue) {
        manager.logEvent("click", false, bundle -> {
            bundle.putString("where", whereClick);
            bundle.putInt("value", eventValue);
            return Unit.INSTANCE;
        });
    }

    /** Logs a "screen" event with the screen's value. */
    public static void logScreenEvent(AnalyticsManager manager, int eventValue) {
        manager.logEvent("screen", false, bundle -> {
            bundle.putInt("value", eventValue);
            return Unit.INSTANCE;
        });
    }
}
