package app.media;

import io.velbevio.App;

/**
 * Reads the app's resources without a context at hand.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(int id) {
        return App.getInstance().getString(id);
    }
}
