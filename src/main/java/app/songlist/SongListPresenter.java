package app.songlist;

import app.library.songs.MediaSongSource;
import app.library.songs.SongSource;
import app.marketing.DimensionUtils;
import app.model.CropListState;
import app.model.Song;
import app.search.ContactSearchViewModel;

import f.c.d;
import f.c.k.a.AndroidSchedulers;
import f.c.l.Disposable;
import f.c.n.Consumer;
import f.c.o.b.Functions;
import f.c.p.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import k.p.MutableLiveData;

import o.o.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Loads songs off the main thread, publishes them sorted, then starts cover loading.
 */
public final class SongListPresenter extends ContactSearchViewModel {
    public Disposable loadingDisposable;
    public List<Song> songs = new ArrayList();
    public SongSource songStorage;

    public SongListPresenter() {
        Intrinsics.checkNotNullParameter("song", "prefix");
        this.songStorage = new MediaSongSource("song");
    }

    @Override
    public Disposable getDisposable() {
        return this.loadingDisposable;
    }

    @Override
    public List<Song> getContacts() {
        return this.songs;
    }

    @Override
    public void loadContacts() {
        this.loadingDisposable = d.a(new Callable() {
            @Override
            public Object call() {
                // Runs on the background scheduler; sorting happens there too.
                return sortContacts(songStorage.loadSongs());
            }
        }).h(Schedulers.b).c(AndroidSchedulers.a()).e(new Consumer() {
            @Override
            public void a(Object obj) {
                List list = (List) obj;
                MutableLiveData<CropListState> searchResults = getSearchResults();
                Intrinsics.checkNotNullExpressionValue(list, "it");
                searchResults.h(new CropListState.Loaded(list));
                // Keeps its own copy so later changes to the published list do not alter songs.
                List loadedSongs = CollectionsKt.p(list);
                Intrinsics.checkNotNullParameter(loadedSongs, "<set-?>");
                songs = loadedSongs;
                // Starts after songs is set, because SaveSongsTask reads songs from this
                // presenter.
                saveDisposable = d.a(new SaveSongsTask<>(SongListPresenter.this)).h(Schedulers.b).d();
            }
        }, IgnoreErrorConsumer.INSTANCE, Functions.b, Functions.c);
    }

    @Override
    public List<Song> sortContacts(List<Song> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Orders by title, and by artist where titles are equal.
        return CollectionsKt.k(list, DimensionUtils.i(SongSortKey.TITLE, SongSortKey.ARTIST));
    }
}
