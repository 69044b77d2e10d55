/*
 * Supplies the two sort keys used by ContactsViewModel.sortContacts: one shared instance returns a
 * song's title and the other its artist, chosen by the kind field.
 */
package app.contacts;

import app.model.Song;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SortKeySelector extends Lambda<Comparable<?>> implements Function1<Song, Comparable<?>> {
    public static final SortKeySelector BY_TITLE = new SortKeySelector(0);
    public static final SortKeySelector BY_ARTIST = new SortKeySelector(1);
    /**
     * 0 selects the title and 1 the artist; any other value makes invoke throw.
     */
    public final int kind;

    public SortKeySelector(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Comparable<?> invoke(Song song) {
        int i2 = this.kind;
        if (i2 == 0) {
            Song it = song;
            Intrinsics.checkNotNullParameter(it, "it");
            return it.title;
        } else if (i2 == 1) {
            Song it2 = song;
            Intrinsics.checkNotNullParameter(it2, "it");
            return it2.artist;
        } else {
            // Reached only for a kind other than 0 or 1; throwing null raises a
            // NullPointerException.
            throw null;
        }
    }
}
