/*
 * Loads songs from a local track source off the main thread, sorts them by title then artist, and
 * publishes them as the search results of the shared search view model. When the sorted list
 * arrives on the main thread it replaces the stored contacts, so later filterContacts calls search
 * it, and a second background job then streams cover art into the same live data. Both
 * subscriptions are kept so onCleared in the base class can dispose them.
 */
package app.contacts;

import app.tracks.LocalTrackSource;
import app.tracks.TrackSource;
import app.model.CropListState;
import app.model.Song;
import app.search.ContactSearchViewModel;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.lifecycle.MutableLiveData;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ContactsViewModel extends ContactSearchViewModel {
    /**
     * Returned by getDisposable so the base class can dispose the load when the view model is
     * cleared.
     */
    public Disposable loadingDisposable;
    /**
     * Starts empty, so filtering before the first load finishes publishes an empty result.
     */
    public List<Song> contacts = new ArrayList<>();
    public TrackSource repository = new LocalTrackSource();

    @Override
    public Disposable getDisposable() {
        return this.loadingDisposable;
    }

    @Override
    public List<Song> getContacts() {
        return this.contacts;
    }

    @Override
    public void loadContacts() {
        // Work runs on the io scheduler and delivery on the main thread; load errors go to a
        // handler that ignores them, leaving the previous list in place.
        this.loadingDisposable = Observable.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                ContactsViewModel viewModel = ContactsViewModel.this;
                // Sorting happens here on the io thread, so the consumer receives a list that is
                // already ordered.
                return viewModel.sortContacts(viewModel.repository.loadTracks());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ContactsLoadedConsumer(), EmptyErrorHandler.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    /**
     * Runs on the main thread because of observeOn, which setValue on the live data requires.
     */
    public final class ContactsLoadedConsumer implements Consumer<List<Song>> {
        public final ContactsViewModel viewModel = ContactsViewModel.this;

        @Override
        public void accept(List<Song> list) {
            List<Song> list2 = list;
            MutableLiveData<CropListState> searchResults = ContactsViewModel.this.getSearchResults();
            Intrinsics.checkNotNullExpressionValue(list2, "it");
            searchResults.setValue(new CropListState.SongsLoaded(list2));
            Intrinsics.checkNotNullParameter(list2, "<set-?>");
            // LoadContactsCallable reads this field when it runs, so the list must be stored
            // before that job is subscribed on the next line.
            ContactsViewModel.this.contacts = list2;
            // Load covers for the new list in the background
            ContactsViewModel.this.disposable = Observable.fromCallable(new LoadContactsCallable(this)).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    @Override
    public List<Song> sortContacts(List<Song> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Sorts by title and breaks ties by artist, e.g. two songs titled Intro by B and by A come
        // out with A first; the sorted result is a new mutable list and the input keeps its order.
        return CollectionsKt.toMutableList((java.util.Collection<Song>) CollectionsKt.sortedWith(list, ComparisonsKt.compareBy(SortKeySelector.BY_TITLE, SortKeySelector.BY_ARTIST)));
    }
}
