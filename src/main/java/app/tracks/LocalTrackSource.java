/*
 * Builds Song objects from the files in a fixed folder under the downloads directory, reading
 * title, artist, album and duration from each file's tags. Songs get ids 1, 2, 3 and so on, in the
 * order listFiles returns, and listFiles guarantees no order.
 */
package app.tracks;

import android.net.Uri;

import app.media.StorageDirs;
import app.model.Song;

import io.velbevio.TagEncData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class LocalTrackSource implements TrackSource {

    @Override
    public final List<Song> loadTracks() {
        ArrayList<Song> arrayList = new ArrayList<>();
        File[] listFiles = new File(StorageDirs.downloadsDir, "stellio_buffered_tracks").listFiles();
        long count = 0;
        // listFiles returns null when the folder is missing or unreadable. That case becomes an
        // empty list, so the method returns no songs instead of failing.
        for (Iterator iterator = (listFiles != null ? ArraysKt.asList(listFiles) : CollectionsKt.emptyList()).iterator(); iterator.hasNext();) {
            File file = (File) iterator.next();
            Intrinsics.checkNotNullExpressionValue(file, "i");
            // Every entry except tabVkInfo is read as a track.
            if (!Intrinsics.areEqual(file.getName(), "tabVkInfo")) {
                Song song = new Song(0L, null, null, 0L, null, null, null, null, 255);
                String absolutePath = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "i.absolutePath");
                // A new TagEncData per file, so a tag missing in one file is not the previous one's.
                TagEncData data = new TagEncData();
                TagEncData.readTagsEncoding(absolutePath, data, true);
                // The counter rises only for files that are read, so ids run 1, 2, 3 with no gap
                // where the skipped entry was.
                count++;
                song.id = count;
                // String.valueOf turns a missing tag into the text "null" instead of leaving the
                // field null.
                song.setTitle(String.valueOf(data.title));
                song.setArtist(String.valueOf(data.artist));
                String absolutePath2 = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath2, "i.absolutePath");
                song.setPath(absolutePath2);
                // The tag duration is multiplied by 1000 to match Song's milliseconds; e.g. 215
                // becomes 215000. The long literal keeps the product in long arithmetic.
                song.duration = data.duration * 1000L;
                Uri fromFile = Uri.fromFile(file);
                String uri = fromFile.toString();
                Intrinsics.checkNotNullExpressionValue(uri, "Uri.fromFile(i).toString()");
                song.setUriFile(uri);
                song.setUriAlbumImage(String.valueOf(data.album));
                arrayList.add(song);
            }
        }
        // Returns a new mutable copy of the collected list.
        return CollectionsKt.toMutableList(arrayList);
    }
}
