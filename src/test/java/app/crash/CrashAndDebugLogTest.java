/*
 * Checks crash and debug-log handling in the Robolectric application. The default
 * uncaught-exception handler must add each crash to exceptions.txt under the app's external files
 * folder and then pass it on, as the FATAL EXCEPTION entry under AndroidRuntime shows. Debug logs
 * in Downloads/io.velbevio are named by day as dd.MM. Older day files are removed only on the
 * first start of a day, tracked by the debug_log_pruned_day preference, and a log path that cannot
 * be listed is left alone.
 */
package app.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.main.DailyLogPruner;
import app.media.DebugLog;
import io.velbevio.App;

@RunWith(RobolectricTestRunner.class)
public class CrashAndDebugLogTest {

    @Test
    public void uncaughtExceptionIsWrittenToExceptionsTxtAndPassedOn() throws Exception {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash one"));
        // A second crash checks that the file keeps earlier entries instead of being overwritten.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash two"));
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/io.velbevio/files/exceptions.txt");
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("IllegalStateException: crash one") && text.contains("crash two"));
        assertTrue(ShadowLog.getLogsForTag("AndroidRuntime").stream().anyMatch(l -> l.msg.startsWith("FATAL EXCEPTION")));
    }

    @Test
    public void firstStartOfADayKeepsTodaysDebugLogAndDeletesOlderOnes() {
        App app = (App) RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "io.velbevio");
        DebugLog.writeDebugLog("ERROR test", app);
        File today = new File(dir, new SimpleDateFormat("dd.MM", Locale.US).format(new Date()) + ".txt");
        // Subtracting 86_400_000 ms, one day, gives yesterday's name. dd.MM carries no year.
        File older = new File(dir, new SimpleDateFormat("dd.MM", Locale.US).format(new Date(System.currentTimeMillis() - 86_400_000L)) + ".txt");

        // a later start on the same day prunes nothing
        assertTrue(writeFile(older));
        // The stored prune day already marks today, so this start leaves the older file in place.
        app.onCreate();
        assertTrue(older.exists());

        // the first start of the next day
        App.sharedPref.edit().remove("debug_log_pruned_day").commit();
        app.onCreate();
        assertFalse(older.exists());
        // Today's file, written by writeDebugLog above, survives the prune.
        assertTrue(today.exists());
    }

    @Test
    public void aLogFolderThatCannotBeListedIsLeftAlone() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "io.velbevio");
        // a plain file where the folder should be: it exists, but listing it gives null
        assertTrue(dir.getParentFile().mkdirs() || dir.getParentFile().isDirectory());
        assertTrue(writeFile(dir));
        // Constructing the pruner over a plain file must neither throw nor delete it.
        new DailyLogPruner(RuntimeEnvironment.getApplication(), 1);
        assertTrue(dir.isFile());
    }

    private static boolean writeFile(File file) {
        try {
            // createNewFile returns false when the file already existed, and callers turn that
            // into a failure with assertTrue.
            return file.createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
