/*
 * Loads songs for the search screen. loadContacts reads songs from a media source on the IO
 * scheduler and sorts them by title, then by artist. On the main thread it publishes the result to
 * the search-results live data and keeps a mutable copy in songs. It then starts SaveSongsTask on
 * the IO scheduler to stream covers for that list.
 */
package app.songlist;

import app.library.songs.MediaSongSource;
import app.library.songs.SongSource;
import app.model.CropListState;
import app.model.Song;
import app.search.ContactSearchViewModel;

import io.reactivex.Observable;
import kotlin.comparisons.ComparisonsKt;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.lifecycle.MutableLiveData;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class SongListPresenter extends ContactSearchViewModel {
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
        // Each call replaces this reference, and getDisposable reports whichever load was started
        // last.
        this.loadingDisposable = Observable.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                return sortContacts(songStorage.loadSongs());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Song>>() {
            @Override
            public void accept(List<Song> list) {
                // observeOn puts this callback on the main thread, which LiveData.setValue
                // requires.
                MutableLiveData<CropListState> searchResults = getSearchResults();
                Intrinsics.checkNotNullExpressionValue(list, "it");
                searchResults.setValue(new CropListState.SongsLoaded(list));
                // songs gets its own mutable copy, separate from the list that was just published.
                List<Song> loadedSongs = CollectionsKt.toMutableList(list);
                Intrinsics.checkNotNullParameter(loadedSongs, "<set-?>");
                songs = loadedSongs;
                // Started only after songs is assigned, because SaveSongsTask reads
                // presenter.songs when it runs. The field disposable here is inherited; it is not
                // loadingDisposable.
                disposable = Observable.fromCallable(new SaveSongsTask(SongListPresenter.this)).subscribeOn(Schedulers.io()).subscribe();
            }
        }, IgnoreErrorConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public List<Song> sortContacts(List<Song> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Sorts by title and breaks ties by artist; e.g. (B,x), (A,z), (A,y) become (A,y), (A,z),
        // (B,x). compareBy puts null keys first, and sortedWith returns a new list.
        return CollectionsKt.sortedWith(list, ComparisonsKt.compareBy(SongSortKey.TITLE, SongSortKey.ARTIST));
    }
}
