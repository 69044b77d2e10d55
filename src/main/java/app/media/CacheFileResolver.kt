package app.media

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import app.model.Song
import io.velbevio.App
import java.io.File

/**
 * Puts a new track file into MediaStore, so that it can be played and set as a ringtone.
 */
object CacheFileResolver {
    /** Inserts the file as an audio row with the song's tags; returns the row's content URI, or the file's URI when no row is made. */
    @JvmStatic
    fun resolve(file: File, song: Song): String {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.TITLE, song.title)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.AudioColumns.ARTIST, song.artist)
            put(MediaStore.Audio.AudioColumns.DURATION, song.duration)
            put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true)
            put(MediaStore.Audio.AudioColumns.IS_ALARM, true)
            put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true)
        }
        // MediaStore of Android 10 and later may refuse a row that names its file (DATA): the
        // file's own Uri then stands for it.
        val uri = try {
            App.getInstance().contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: IllegalArgumentException) {
            null
        }
        return (uri ?: Uri.fromFile(file)).toString()
    }
}
