package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.model.CropListState;
import app.model.Song;
import kotlin.text.StringsKt;

/**
 * Reads the embedded cover of each listed song in the background and publishes the list again
 * once the covers are in, filtered by the current search query.
 */
public final class CoverArt {
    /** Set when the list's view model is cleared: the running stream stops. */
    public static volatile boolean stopped;
    /** False while a row is being touched: the stream waits, so scrolling stays smooth. */
    public static volatile boolean streaming = true;
    /** The search query of the list on screen. */
    public static volatile String searchQuery = "";

    private CoverArt() {
    }

    public static void streamCovers(List<Song> songs, MutableLiveData<CropListState> results) {
        stopped = false;
        // Walks a copy so the caller's list may change meanwhile. The covers are set on the shared
        // Song objects.
        for (Song song : new ArrayList<>(songs)) {
            // Polls every 50 ms while paused, and setting stopped also ends the wait.
            while (!streaming && !stopped) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the stream without publishing anything.
                    return;
                }
            }
            if (stopped) return;
            // Songs that already have a cover are skipped, so a rerun reads only the new ones.
            if (song.bitmap == null) song.bitmap = coverOf(song);
        }
        // Read after the covers are in, so the latest query applies. An empty query matches every
        // song.
        String query = searchQuery == null ? "" : searchQuery;
        List<Song> shown = new ArrayList<>();
        for (Song song : songs) {
            // Case-insensitive match on either artist or title.
            if (StringsKt.contains(song.artist, query, true) || StringsKt.contains(song.title, query, true)) {
                shown.add(song);
            }
        }
        results.postValue(new CropListState.SongsLoaded(shown));
    }

    /** The song file's embedded picture, scaled to a row's avatar, or null. */
    public static Bitmap coverOf(Song song) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, 1/16 of the pixels: 1000x1000 gives
            // 250x250.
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
