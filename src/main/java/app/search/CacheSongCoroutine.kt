/*
 * Finds a content URI for the song in the device's audio store, stores it on the song, and then
 * hands the song to the screen's ringtone setter. The store lookup runs on the IO dispatcher. The
 * ringtone call runs in the caller's context after withContext returns. A SecurityException from
 * either step is shown as a long toast instead of being thrown.
 */
package app.search

import android.annotation.SuppressLint
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import app.library.songs.MediaStoreHelper
import app.media.CacheFileResolver
import app.media.cacheTrackFile
import app.model.Song
import io.velbevio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("Range")
suspend fun cacheSongCoroutine(
    musicActivity: SongListActivity<*, *>,
    song: Song,
    type: Int
) =
    try {
        withContext(Dispatchers.IO) {

            var path: String? = null

            // Matching is by title only, using LIKE with the bare title as the pattern, so any %
            // or _ in a title acts as a wildcard.
            val cursor = MediaStoreHelper.resolver.query(
                MediaStoreHelper.audioUri,
                null,
                MediaStore.Audio.Media.TITLE + " like ?",
                arrayOf(song.title),
                null
            )

            // When several rows match, each one overwrites path, so the last row's URI wins; with
            // no rows or a null cursor, path stays null.
            cursor?.use {
                while (it.moveToNext()) {
                    val withAppendedId: Uri = ContentUris.withAppendedId(
                        MediaStoreHelper.audioUri,
                        it.getLong(it.getColumnIndex(MediaStore.Audio.Media._ID))
                    )
                    path = withAppendedId.toString()
                }
            }

            // Only this screen falls back to the cache file when the store has no match; on other
            // screens uriFile keeps whatever it already held.
            if (musicActivity.activityName == "CacheVkActivity" && path == null) {
                song.uriFile = CacheFileResolver.resolve(song.cacheTrackFile(), song)
            } else {
                if (path != null) {
                    song.uriFile = path
                }
            }
        }
        // On the main thread: it may open the settings screen or show the error toast.
        SongListActivity.setRingtoneWithPermission(musicActivity, song, type)
    } catch (ex: SecurityException) {
        Toast.makeText(
            musicActivity,
            musicActivity.getString(R.string.crop_screen_error),
            Toast.LENGTH_LONG
        ).show()
    }

/** Starts cacheSongCoroutine in the screen's scope; the menu's ringtone actions call it. */
fun launchSetRingtone(activity: SongListActivity<*, *>, song: Song, type: Int) =
    activity.launch { cacheSongCoroutine(activity, song, type) }
