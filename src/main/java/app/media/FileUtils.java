package app.media;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.velbevio.App;

/**
 * File and time helpers of the song lists, the crop screen and the crop service.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Milliseconds as "mm:ss", e.g. 125000 gives "02:05". */
    public static String formatTime(long ms) {
        // Leftover milliseconds are dropped: 1999 gives "00:01".
        long seconds = ms / 1000;
        // Minutes are not capped at 59: 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The time of day for file names, e.g. "14_03_07_125". */
    public static String timestamp() {
        return new SimpleDateFormat("HH_mm_ss_SSS", Locale.US).format(new Date());
    }

    /** Makes sure the ringtones folder exists before a file is written into it. */
    public static void ensureStorage() {
        StorageDirs.getRingtonesDir().mkdirs();
    }

    /** A marker's time in milliseconds as seconds, e.g. 12500 gives 12.5. */
    public static double markerToSeconds(long ms) {
        return ms / 1000.0;
    }

    /** Deletes the loose files left in the app's cache folder; its sub-folders (image caches) stay. */
    public static void cleanTempFiles() {
        File[] files = App.getInstance().getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            // A failed delete is ignored and the loop moves on.
            if (file.isFile()) file.delete();
        }
    }
}
