/*
 * On construction, finds the folder named after the app's package inside the public Downloads
 * directory. It then deletes every file there whose name does not start with today's "day.month"
 * prefix, so only today's files remain. formatDatePrefix builds that prefix, using padTwoDigits to
 * zero-pad each part.
 */
package app.main;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DailyLogPruner {
    public final int retainDays;
    public File logDir;

    public DailyLogPruner(Context context, int retainDays) {
        this.retainDays = retainDays;
        String packageName = context.getPackageName();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), packageName);
        this.logDir = file;
        // If the folder does not exist, nothing is created or deleted, but logDir still points at
        // it.
        if (file.exists()) {
            // remove every log file that was not written today
            String formatDatePrefix = formatDatePrefix(GregorianCalendar.getInstance());
            File[] listFiles = this.logDir.listFiles(new PrefixExcludeFilter(formatDatePrefix));
            // listFiles returns null on an I/O error; the folder is then left as it is.
            if (listFiles == null) {
                return;
            }
            // The filter has already dropped names carrying today's prefix, so each entry listed
            // here belongs to another day and is removed.
            for (File delete : listFiles) {
                delete.delete();
            }
        }
    }

    public final String formatDatePrefix(Calendar calendar) {
        // Calendar.MONTH counts from zero, hence the +1. For example, 5 March gives day 5 and
        // month 2, which formats as "05.03".
        return String.format("%s.%s", Arrays.copyOf(new Object[]{padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)), padTwoDigits(calendar.get(Calendar.MONTH) + 1)}, 2));
    }

    public final String padTwoDigits(int i2) {
        // Values up to 9 get a leading zero, so 7 becomes "07", while 12 stays "12".
        return i2 <= 9 ? "0" + i2 : String.valueOf(i2);
    }
}
