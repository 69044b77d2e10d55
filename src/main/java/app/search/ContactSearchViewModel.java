/*
 * Shared base for view models that hold a song list and publish it through one lazily created live
 * data. Subclasses supply the list, its sort order, the load and the load's disposable;
 * filterContacts narrows the stored list by a query and republishes it sorted, and onCleared
 * raises the cover-art stop flag and disposes both subscriptions.
 */
package app.search;

import app.media.CoverArt;
import app.model.CropListState;
import app.model.Song;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContactSearchViewModel extends ViewModel {
    /**
     * Background cover job set by subclasses, disposed separately from the load returned by
     * getDisposable.
     */
    public Disposable disposable;
    /**
     * Last query passed to filterContacts; it is only stored here.
     */
    public String searchQuery = "";
    /**
     * Created on the first getSearchResults call, with no locking because the mode is NONE.
     */
    public final Lazy<MutableLiveData<CropListState>> searchResults = kotlin.LazyKt.lazy(LazyThreadSafetyMode.NONE, SearchResultsFactory.INSTANCE);

    public abstract Disposable getDisposable();

    public abstract List<Song> getContacts();

    public final MutableLiveData<CropListState> getSearchResults() {
        return this.searchResults.getValue();
    }

    public abstract void loadContacts();

    @Override
    public void onCleared() {
        // CoverArt.stopped is a static flag, so raising it affects all cover streaming, not just
        // this view model's.
        CoverArt.stopped = true;
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        Disposable loadingDisposable = getDisposable();
        if (loadingDisposable != null) {
            loadingDisposable.dispose();
        }
    }

    public final void filterContacts(String query) {
        Intrinsics.checkNotNullParameter(query, "search");
        this.searchQuery = query;
        MutableLiveData<CropListState> results = getSearchResults();
        // Keep songs whose artist or title contains the query, ignoring case
        Collection<Song> filtered = new ArrayList<>();
        for (Song song : getContacts()) {
            // Case-insensitive substring match on artist or title; an empty query matches every
            // song, and query "ab" keeps a title "Abba Gold".
            if (kotlin.text.StringsKt.contains(song.artist, query, true) || kotlin.text.StringsKt.contains(song.title, query, true)) {
                filtered.add(song);
            }
        }
        // The filtered songs keep the stored order but are sorted again by the subclass's
        // sortContacts before publishing.
        List<Song> list = sortContacts(kotlin.collections.CollectionsKt.toMutableList(filtered));
        results.setValue(new CropListState.SongsLoaded(list));
    }

    public abstract List<Song> sortContacts(List<Song> list);
}
