/*
 * Queries the device's audio media either for songs whose titles start with one of two markers or
 * for all other songs. Each row becomes a Song, and rows whose file no longer exists are skipped.
 */
package app.library.songs;

import android.database.Cursor;

import app.model.Song;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lists device audio filtered by whether titles start with "(Velbevio)" or "(Video)".
 */
public final class MediaSongSource implements SongSource {

  public final String titlePrefix;

  public MediaSongSource(String str) {
    Intrinsics.checkNotNullParameter(str, "prefix");
    this.titlePrefix = str;
  }

  @Override 
  public List<Song> loadSongs() {
    String prefix = this.titlePrefix;
    Intrinsics.checkNotNullParameter(prefix, "prefix");
    ArrayList<Song> songs = new ArrayList<>();
    // the "(Velbevio)" source lists the prefixed titles, any other lists the rest
    String selection = Intrinsics.areEqual(prefix, "(Velbevio)") ? "title like ? OR title like ?" : "title not like ? AND title not like ?";
    // Both patterns are always passed, and the selection decides whether a title must match one of
    // them or neither. A title like "(Video) Clip" is listed only by the "(Velbevio)" source.
    Cursor cursor = MediaStoreHelper.resolver.query(MediaStoreHelper.audioUri, null, selection, new String[]{"(Velbevio)%", "(Video)%"}, null);
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          Song song = MediaStoreHelper.readSong(cursor);
          if (song != null) {
            songs.add(song);
          }
        }
      } catch (Throwable e) {
        // On failure the cursor is closed and the error is rethrown. On success it is closed after
        // the loop.
        try {
          throw e;
        } finally {
          cursor.close();
        }
      }
      cursor.close();
    }
    return songs;
  }
}
