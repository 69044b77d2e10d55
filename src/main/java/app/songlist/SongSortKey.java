/*
 * Supplies the two sort keys for song lists: TITLE extracts a song's title and ARTIST its artist.
 * Each instance picks its key by the index it holds.
 */
package app.songlist;

import app.model.Song;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SongSortKey extends Lambda<Comparable<?>> implements Function1<Song, Comparable<?>> {
    public static final SongSortKey TITLE = new SongSortKey(0);
    public static final SongSortKey ARTIST = new SongSortKey(1);
    public final int index;

    public SongSortKey(int i) {
        super(1);
        this.index = i;
    }

    @Override
    public final Comparable<?> invoke(Song obj) {
        int i = this.index;
        // Index 0 gives the title and index 1 the artist. Any other index reaches throw null,
        // which throws a NullPointerException.
        if (i != 0) {
            if (i == 1) {
                Song song = (Song) obj;
                Intrinsics.checkNotNullParameter(song, "it");
                return song.artist;
            }
            throw null;
        }
        Song song2 = (Song) obj;
        Intrinsics.checkNotNullParameter(song2, "it");
        return song2.title;
    }
}
