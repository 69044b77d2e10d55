package app.media

import android.content.ContentValues
import android.provider.MediaStore
import app.library.songs.MediaStoreHelper
import app.model.Song
import java.io.File

/**
 * Puts a cached track file into MediaStore, so that it can be set as a ringtone.
 */
object CacheFileResolver {
    /** Inserts the file as an audio row with the song's tags; returns the row's content URI. */
    @JvmStatic
    fun resolve(file: File, song: Song): String {
        val values = ContentValues().apply {
            // DATA points the row at the cached file. The MIME type is audio/mpeg, matching the
            // ".mp3" name the cache gives.
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.TITLE, song.title)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.AudioColumns.ARTIST, song.artist)
            put(MediaStore.Audio.AudioColumns.DURATION, song.duration)
            // Marks the sound usable as ringtone, alarm and notification alike.
            put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true)
            put(MediaStore.Audio.AudioColumns.IS_ALARM, true)
            put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true)
        }
        return MediaStoreHelper.resolver.insert(MediaStoreHelper.audioUri, values).toString()
    }
}
