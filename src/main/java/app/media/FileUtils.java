package app.media;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File and time helpers of the song lists and the crop service.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Milliseconds as "mm:ss", e.g. 125000 gives "02:05". */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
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
}
