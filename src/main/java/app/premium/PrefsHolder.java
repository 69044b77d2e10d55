package app.premium;

import android.content.SharedPreferences;

/**
 * The preferences the banners keep their state in; App sets them to its own preferences at start.
 */
public final class PrefsHolder {
    /**
     * Null until App.onCreate assigns it.
     */
    public static SharedPreferences prefs;
}
