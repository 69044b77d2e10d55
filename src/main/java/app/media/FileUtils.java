package app.media;

import java.util.Locale;

/**
 * File and time helpers of the song lists.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Milliseconds as "mm:ss", e.g. 125000 gives "02:05". */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
