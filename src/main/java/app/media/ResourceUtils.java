package app.media;

import io.velbevio.App;

/**
 * Strings of the app's resources, for code that holds no Context.
 */
public final class ResourceUtils {
    /**
     * Resolved through the application, so the application's configuration applies, not an
     * activity's.
     */
    public static String getString(int resId) {
        return App.getInstance().getString(resId);
    }
}
