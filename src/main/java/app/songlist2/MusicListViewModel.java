package app.songlist2;

import java.util.ArrayList;
import java.util.List;

import app.library.songs.MediaSongSource;
import app.model.CropListState;
import app.model.Song;
import app.songlist.SongListPresenter;

/**
 * The app's own ringtones (the "(Velbevio)" titles), and the crops still running as recent songs.
 */
public final class MusicListViewModel extends SongListPresenter {
    /** Newest first: the running crop, the first queued, ends up last. */
    public final List<Song> recentSongs = new ArrayList<>();

    public MusicListViewModel() {
        // The source is keyed to the app's own "(Velbevio)" titles.
        this.songStorage = new MediaSongSource("(Velbevio)");
    }

    public final void addRecentSong(Song song) {
        // Index 0 keeps the newest first.
        recentSongs.add(0, song);
        getSearchResults().setValue(new CropListState.CropsLoaded(recentSongs));
    }

    public final void refresh() {
        // The contacts are loaded, then the recent songs are posted again.
        loadContacts();
        getSearchResults().setValue(new CropListState.CropsLoaded(recentSongs));
    }
}
