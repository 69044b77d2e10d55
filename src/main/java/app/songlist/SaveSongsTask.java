/*
 * Background job that passes the presenter's current song list and its search-results live data to
 * CoverArt.streamCovers. It reads the presenter's fields at the moment call runs.
 */
package app.songlist;

import app.media.CoverArt;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SaveSongsTask implements Callable<Unit> {
    public final SongListPresenter owner;

    public SaveSongsTask(SongListPresenter songListPresenter) {
        this.owner = songListPresenter;
    }

    @Override
    public final Unit call() {
        SongListPresenter presenter = this.owner;
        CoverArt.streamCovers(presenter.songs, presenter.getSearchResults());
        return Unit.INSTANCE;
    }
}
