/*
 * Copies a song's content into the app's files directory under a name built from its title and
 * extension. A static map, shared by every instance, counts how many holders each copy has;
 * release lowers that count by file name and deletes the copy once it reaches zero. The
 * constructor also makes sure the ringtones directory exists and, when a stored preference is on,
 * puts a .nomedia file in it. All I/O runs on the calling thread, and any failure leaves the
 * constructor as an unchecked throw of the original exception.
 */
package app.ringtone;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.media.StorageDirs;
import app.model.Song;

import io.velbevio.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class RingtoneCache {
    // how many users currently hold each cached copy
    public static final Map<File, Integer> fileUsageCounts = new LinkedHashMap<>();
    public final Song song;
    public final App app;
    public final ContentResolver contentResolver;
    public final String extension;
    public final String songTitle;
    public File filesDir;
    public File ringtonesDir;
    public Song pendingSong;
    public File lastFile;
    public File tempFile;
    public File outputFile;

    public RingtoneCache(Song song) {
        try {
            this.song = song;
            app = App.getInstance();
            contentResolver = app.getContentResolver();
            extension = parseExtension(song.path);
            songTitle = song.title;
            filesDir = app.getFilesDir();
            ringtonesDir = StorageDirs.getRingtonesDir();
            pendingSong = new Song();

            // mkdir creates only the last directory level, so the parent of the ringtones
            // directory must already exist.
            if (!ringtonesDir.exists()) {
                ringtonesDir.mkdir();
            }
            File nomediaFile = new File(StorageDirs.getRingtonesDir(), ".nomedia");
            if (!nomediaFile.exists()) {
                // The file is created only when it is absent and the showRingtonesFolderCheckBox
                // preference is true. A failure to create it is printed, and the constructor goes
                // on.
                if (App.getInstance().getSharedPreferences("io.velbevio_preferences", Context.MODE_PRIVATE)
                        .getBoolean("showRingtonesFolderCheckBox", false)) {
                    try {
                        nomediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The copy is named from the title and extension, so two songs with the same title and
            // extension share one file and one usage count, and the later copy overwrites the
            // earlier.
            // A path separator in the title would lead out of filesDir, so it becomes "_".
            outputFile = new File(filesDir, song.title.replace(File.separatorChar, '_') + "." + extension);
            // When openInputStream gives null, an empty output file is still created and counted
            // below.
            InputStream inputStream = contentResolver.openInputStream(Uri.parse(song.uriFile));
            FileOutputStream outputStream;
            // If the output file cannot be opened, the input stream is closed before the exception
            // goes on.
            try {
                outputStream = new FileOutputStream(outputFile);
            } catch (IOException e) {
                if (inputStream != null) {
                    inputStream.close();
                }
                throw e;
            }
            if (inputStream != null) {
                try {
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int byteCount = inputStream.read(buffer);
                        if (byteCount <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, byteCount);
                    }
                } catch (Throwable e) {
                    outputStream.close();
                    inputStream.close();
                    throw e;
                }
            }
            outputStream.close();
            if (inputStream != null) {
                inputStream.close();
            }

            // A path already in the map raises that entry's count by one, with the entry found
            // again by file name; a new path starts at 1. Example: two instances for the same
            // title and extension leave a count of 2.
            File file = outputFile;
            if (fileUsageCounts.containsKey(file)) {
                String name = file.getName();
                File cachedFile = null;
                for (File key : fileUsageCounts.keySet()) {
                    if (key.getName().equals(name)) {
                        cachedFile = key;
                        break;
                    }
                }
                Integer usageCount = fileUsageCounts.get(cachedFile);
                if (usageCount != null) {
                    fileUsageCounts.put(cachedFile, usageCount + 1);
                }
            } else {
                fileUsageCounts.put(file, 1);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Finds the first key whose name equals fileName, lowers its count and, at zero, removes the
     * entry and deletes the file. An unknown name finds no key, the lookup with null gives null,
     * and nothing changes. Example: a count of 2 becomes 1 and the copy stays; another release
     * deletes it.
     */
    public static final void release(String fileName) {
        File file = null;
        for (File key : fileUsageCounts.keySet()) {
            if (key.getName().equals(fileName)) {
                file = key;
                break;
            }
        }
        Integer usageCount = fileUsageCounts.get(file);
        if (usageCount != null) {
            fileUsageCounts.put(file, usageCount - 1);
            Integer remaining = fileUsageCounts.get(file);
            if (remaining != null && remaining == 0) {
                fileUsageCounts.remove(file);
                file.delete();
            }
        }
    }

    /**
     * Takes the text after the last dot. A slash in that text means the dot was in a directory or
     * the name has none, so "mp3" is used. Examples: "/x/song.ogg" gives "ogg"; "/x/a.b/song" and
     * "/x/song" give "mp3".
     */
    public final String parseExtension(String songPath) {
        List<String> parts = StringsKt.split(songPath, new String[]{"."}, false, 0);
        String index = CollectionsKt.last(parts);
        if (StringsKt.contains(index, "/", false)) {
            return "mp3";
        } else {
            return CollectionsKt.last(parts);
        }
    }

    /**
     * The name comes from the current time and the parsed extension, so two calls in the same
     * millisecond give the same name.
     */
    public final String getFileName() {
        return buildTimestampName() + "." + extension;
    }

    /**
     * Builds a name such as "(Velbevio) Title 14_03_07_125". Colons become underscores; the name has
     * no date, so it repeats every day.
     */
    public final String buildTimestampName() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        Date currentDate = new Date();
        return "(Velbevio) " + songTitle + " " + StringsKt.replace(timeFormat.format(currentDate), ":", "_", false);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable leaves as it is; the return
        // type only lets the caller write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
