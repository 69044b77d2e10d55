package app.media;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.model.Song;
import io.velbevio.App;

/**
 * The MediaStore audio columns the lists read by position, and the song an intent names.
 */
public final class AudioColumns {
    /** Read by position: id, title, artist, duration, path, album id. */
    public static final String[] projection = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID
    };

    private AudioColumns() {
    }

    /**
     * The song the intent's data names: a MediaStore row for a content URI, the file for a file
     * URI; null when there is none.
     */
    public static Song getAudioInfo(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        // File URIs skip MediaStore. The song gets id 0, duration 0 and the file name as its
        // title.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            return new Song(0L, file.getName(), "", 0L, uri.toString(), "", file.getAbsolutePath(), null);
        }
        // A null cursor, from a missing provider or a failed query, is treated as no song.
        Cursor cursor = App.getInstance().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and only the first row is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            long id = cursor.getLong(0);
            // The song's uri is rebuilt from the row id under external audio, not copied from the
            // intent.
            Uri songUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            return new Song(id, cursor.getString(1), cursor.getString(2), cursor.getLong(3), songUri.toString(), "",
                    cursor.getString(4), null);
        } finally {
            // Closed on every path after the query, including the empty-result return.
            cursor.close();
        }
    }
}
