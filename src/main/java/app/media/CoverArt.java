package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import app.model.Song;

/**
 * The embedded cover of a song file.
 */
public final class CoverArt {
    public static final CoverArt INSTANCE = new CoverArt();
    public static final CoverArt instance = INSTANCE;

    private CoverArt() {
    }

    /** The song file's embedded picture, scaled to a row's avatar, or null. */
    public static Bitmap coverOf(Song song) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            return BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
