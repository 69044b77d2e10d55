package app.media

import android.os.Environment
import java.io.File

/**
 * The folders the app reads and writes on external storage.
 */
object StorageDirs {
    /**
     * Lets Java code reach the object as a static field; it is the object itself.
     */
    @JvmField
    val instance: StorageDirs = this

    /** The public downloads folder, where other players keep their cached tracks. */
    @JvmField
    val downloadsDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    /** The public folder where the app's ringtones are written. */
    @JvmStatic
    fun getRingtonesDir(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "Velbevio")

    /**
     * The directory is built again on each read. Java callers see this getter as ringtonesDir().
     */
    val ringtonesDir: File
        @JvmName("ringtonesDir") get() = getRingtonesDir()
}
