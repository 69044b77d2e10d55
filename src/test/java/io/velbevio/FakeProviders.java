/*
 * Runs one in-memory SQLite database that answers as both the MediaStore and the contacts
 * provider, with helpers to seed audio files and contacts and to read results back. register must
 * run before a test uses it: it replaces the static db, creates both tables and binds this class
 * to both authorities. query and update pick a table by authority, while insert and delete always
 * work on audio. Row access takes the id from the URI's numeric last path segment.
 */
package io.velbevio;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The test's MediaStore ("media": audio rows) and contacts ("com.android.contacts": phone rows,
 * custom_ringtone written through lookup URIs), in one in-memory SQLite database.
 */
public class FakeProviders extends ContentProvider {
    /**
     * Static and replaced by register, so every registered provider instance and every helper
     * share the same database.
     */
    static SQLiteDatabase db;
    /**
     * When true, contact queries throw; register resets it to false.
     */
    static boolean failContacts;

    public static void register() {
        // A null path gives an in-memory database that is lost once it is replaced.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio(_id integer primary key, title text, artist text, _data text, duration integer,"
                + " album_id integer, mime_type text, is_ringtone integer, is_alarm integer, is_notification integer,"
                + " _size integer, album text, _display_name text, is_music integer)");
        db.execSQL("create table phones(contact_id integer primary key, display_name text, custom_ringtone text,"
                + " photo_uri text, lookup text)");
        failContacts = false;
        // The same class is registered under both authorities; isMedia later tells them apart.
        Robolectric.setupContentProvider(FakeProviders.class, "media");
        Robolectric.setupContentProvider(FakeProviders.class, ContactsContract.AUTHORITY);
    }

    /** A 20 s mono 8 kHz 16-bit WAV in dir, and its MediaStore row. */
    public static long addSong(File dir, String title, String artist) throws IOException {
        // A slash in the title would be a path separator, so it becomes an underscore, e.g. AC/DC
        // is written as AC_DC.wav.
        File file = new File(dir, title.replace('/', '_') + ".wav");
        // 160000 samples of 2 bytes each, so 320000 data bytes after a 44-byte header.
        int samples = 8000 * 20;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data size, format 1 with one channel, byte rate 8000 × 2 =
        // 16000, block align 2 and 16 bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        // A sine wave with peak 8000 out of the 16-bit range.
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(i / 4.0) * 8000));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("artist", artist);
        v.put("_data", file.getAbsolutePath());
        // 20000 ms matches the 20 s of samples written.
        v.put("duration", 20000);
        v.put("album_id", 1);
        // Returns the new row id, which insert gives as -1 on failure.
        return db.insert("audio", null, v);
    }

    public static void addContact(long id, String name) {
        ContentValues v = new ContentValues();
        v.put("contact_id", id);
        v.put("display_name", name);
        // The lookup key is built from the id, e.g. key7 for contact 7.
        v.put("lookup", "key" + id);
        db.insert("phones", null, v);
    }

    public static String customRingtone(long id) {
        try (Cursor c = db.rawQuery("select custom_ringtone from phones where contact_id = ?", new String[]{"" + id})) {
            // Null when the contact does not exist; the column itself may also be null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static int audioRows() {
        try (Cursor c = db.rawQuery("select count(*) from audio", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static boolean isMedia(Uri uri) {
        return "media".equals(uri.getAuthority());
    }

    /** The row id at the end of a media item or contact lookup URI, else null. */
    private static String idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts, e.g. a URI ending in /12 gives 12 while one
        // ending in a word gives null.
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!isMedia(uri)) {
            // Any authority other than media is treated as contacts.
            if (failContacts) throw new IllegalStateException("contacts unavailable");
            return db.query("phones", projection, selection, args, null, null, sortOrder);
        }
        String id = idOf(uri);
        // An item URI ignores the caller's selection and sort and returns that single row.
        if (id != null) return db.query("audio", projection, "_id = ?", new String[]{id}, null, null, null);
        return db.query("audio", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return isMedia(uri) ? "audio/x-wav" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Whatever URI is given, the row goes into audio and the returned URI sits under the
        // external audio collection.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String id = idOf(uri);
        // Deletes always target audio; a URI with no numeric id falls back to the caller's
        // selection.
        return id != null ? db.delete("audio", "_id = ?", new String[]{id}) : db.delete("audio", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String id = idOf(uri);
        // Media URIs update an audio row, and other authorities update the phone row whose
        // contact_id is the URI's trailing id.
        return isMedia(uri) ? db.update("audio", values, "_id = ?", new String[]{id})
                : db.update("phones", values, "contact_id = ?", new String[]{id});
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Resolves the file through the row's _data path and opens it read-only whatever mode is
        // asked; no matching row gives FileNotFoundException.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
