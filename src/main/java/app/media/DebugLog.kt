@file:JvmName("DebugLog")

package app.media

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends a timed line to today's debug log, `<public Downloads>/<package>/DD.MM.txt`; the day's
 * "DD.MM" prefix is the one app.main.DailyLogPruner keeps, so earlier days' logs are pruned.
 */
fun writeDebugLog(message: String, context: Context) {
    val dir = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        context.packageName
    )
    val now = Date()
    try {
        dir.mkdirs()
        // Day and month only, so every line written on the same day lands in one file.
        File(dir, SimpleDateFormat("dd.MM", Locale.US).format(now) + ".txt")
            .appendText(SimpleDateFormat("HH:mm:ss", Locale.US).format(now) + " " + message + "\n")
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
