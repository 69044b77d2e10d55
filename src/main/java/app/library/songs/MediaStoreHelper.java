/*
 * Reads songs from the device's audio media table. A static block captures the app's content
 * resolver and the external audio Uri when the class loads, and readSong turns the cursor's
 * current row into a Song, using readString for each text column.
 */
package app.library.songs;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.media.ResourceUtils;
import app.model.Song;

import io.velbevio.App;
import io.velbevio.R;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaStoreHelper {

  public static ContentResolver resolver;
  public static final Uri audioUri;

  static {
    // Runs on first use of the class, so the App instance must already exist by then.
    App instance = App.getInstance();
    ContentResolver contentResolver = instance.getContentResolver();
    Intrinsics.checkNotNullExpressionValue(contentResolver, "App.instance.contentResolver");
    resolver = contentResolver;

    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    audioUri = uri;
  }

  public static final String readString(Cursor cursor, String columnName) {
    int columnIndex = cursor.getColumnIndex(columnName);
    // A missing column, an SQL null and a null string all read as empty.
    String string = columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getString(columnIndex) : "";
    return string != null ? string : "";
  }

  // returns null when the song's file no longer exists
  public static final Song readSong(Cursor cursor) {
    Song song = new Song(0L, null, null, 0L, null, null, null, null, 255);
    String artist = readString(cursor, "artist");
    if (Intrinsics.areEqual(artist, "<unknown>")) {
      artist = ResourceUtils.getString(R.string.all_music_screen_unknown_artist);
    }
    song.setArtist(artist);
    // Slashes become spaces, so "A/B" becomes "A B".
    song.setTitle(StringsKt.replace(readString(cursor, "title"), "/", " ", false));
    String path = readString(cursor, "_data");
    song.setPath(path);
    String id = readString(cursor, "_id");
    // The id arrives as text and is parsed, so an empty or non-numeric value throws
    // NumberFormatException.
    song.id = Long.parseLong(id);
    int columnIndex = cursor.getColumnIndex("duration");
    // A null duration becomes 0.
    Long durationValue = cursor.isNull(columnIndex) ? null : Long.valueOf(cursor.getLong(columnIndex));
    song.duration = durationValue != null ? durationValue.longValue() : 0L;
    // The playable Uri is the audio collection Uri with the row id appended, such as .../42.
    Uri uriWithAppendedId = ContentUris.withAppendedId(audioUri, cursor.getLong(cursor.getColumnIndex("_id")));
    String uriString = uriWithAppendedId.toString();
    Intrinsics.checkNotNullExpressionValue(uriString, "getUriSong(musics).toString()");
    song.setUriFile(uriString);
    File file = new File(song.path);
    if (!file.exists()) {
      song = null;
    }
    return song;
  }
}
