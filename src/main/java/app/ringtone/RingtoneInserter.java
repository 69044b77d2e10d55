/*
 * Registers a sound file with the platform media store as a ringtone, notification, alarm and
 * music entry, and mirrors the result in a Song object. The caller must set soundFile before
 * calling registerRingtone. That method inserts a row for the file and copies the returned content
 * URI, the name, artist, path and duration into song. It then queries the media store by path to
 * fill in song's id.
 */
package app.ringtone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.media.StorageDirs;
import app.model.Song;

import io.velbevio.App;
import io.velbevio.R;

import java.io.File;

import kotlin.text.StringsKt;

public final class RingtoneInserter {

    public final String unknownArtist;
    public File sourceFile;
    public File soundFile;
    public File ringtonesDir;
    public Song song;

    /**
     * The unknown-artist text is read from resources once here and used as the artist of each
     * registered file.
     */
    public RingtoneInserter() {
        ringtonesDir = StorageDirs.getRingtonesDir();
        song = new Song(
                0L,
                null,
                null,
                0L,
                null, null, null, null, 255
        );
        unknownArtist = App.getInstance().getResources().getString(R.string.all_music_screen_unknown_artist);
    }

    public final void registerRingtone(String fileName, long duration){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
        // The title drops the last extension: "Ring.tone.mp3" gives "Ring.tone", and a name with
        // no dot stays whole.
        values.put(MediaStore.MediaColumns.TITLE, StringsKt.substringBeforeLast(fileName, ".", fileName));
        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.ARTIST, unknownArtist);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, soundFile.getName());
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);

        // If insert returns null, String.valueOf stores the text "null" as the song's URI.
        Uri ringtoneUri = App.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,values);
        song.setUriFile(String.valueOf(ringtoneUri));
        song.setTitle(soundFile.getName());
        song.setArtist(unknownArtist);
        Song song = this.song;
        String absolutePath = soundFile.getAbsolutePath();
        song.setPath(absolutePath);
        this.song.duration = duration;

        // look up the media store id of the inserted file
        String songPath = this.song.path;
        Context context = App.getInstance();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{songPath}, "title ASC");
        // Each matching row overwrites id, so with several rows for the path the last in title
        // order wins. With no rows, or a null cursor, id stays 0.
        long id = 0L;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }
        this.song.id = id;
    }
}
