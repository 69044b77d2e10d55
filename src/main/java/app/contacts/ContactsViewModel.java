package app.contacts;

import app.tracks.LocalTrackSource;
import app.tracks.TrackSource;
import app.model.CropListState;
import app.model.Song;
import app.search.ContactSearchViewModel;

import f.c.d;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.lifecycle.MutableLiveData;

import app.marketing.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads local tracks off the main thread, publishes them sorted, and then streams cover art for
 * them.
 */
public final class ContactsViewModel extends ContactSearchViewModel {
    public Disposable disposable2;
    public List<Song> contacts = new ArrayList<>();
    public TrackSource repository = new LocalTrackSource();

    @Override
    public Disposable getDisposable() {
        return this.disposable2;
    }

    @Override
    public List<Song> getContacts() {
        return this.contacts;
    }

    @Override
    public void loadContacts() {
        // Work runs on scheduler f.c.p.a.b and delivery on the main thread; load errors go to a
        // handler that ignores them, leaving the previous list in place.
        this.disposable2 = d.a(new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                ContactsViewModel viewModel = ContactsViewModel.this;
                return viewModel.sortContacts(viewModel.repository.loadTracks());
            }
        }).h(f.c.p.a.b).c(AndroidSchedulers.mainThread()).e(new ContactsLoadedConsumer(), EmptyErrorHandler.INSTANCE, f.c.o.b.a.b, f.c.o.b.a.c);
    }

    /**
     * Publishes the loaded list first, then stores it as the search source, then starts cover
     * loading in the background.
     */
    public final class ContactsLoadedConsumer implements Consumer<List<Song>> {
        public final ContactsViewModel viewModel = ContactsViewModel.this;

        @Override
        public void accept(List<Song> list) {
            List<Song> list2 = list;
            MutableLiveData<CropListState> searchResults = ContactsViewModel.this.getSearchResults();
            Intrinsics.checkNotNullExpressionValue(list2, "it");
            searchResults.h(new CropListState.SongsLoaded(list2));
            Intrinsics.checkNotNullParameter(list2, "<set-?>");
            ContactsViewModel.this.contacts = list2;
            // Load covers for the new list in the background
            ContactsViewModel.this.disposable = d.a(new LoadContactsCallable<>(this)).h(f.c.p.a.b).d();
        }
    }

    @Override
    public List<Song> sortContacts(List<Song> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Sorts by title, then by artist for equal titles, and returns a new list.
        return o.o.c.p(o.o.c.k(list, DimensionUtils.compareBy(SortKeySelector.BY_TITLE, SortKeySelector.BY_ARTIST)));
    }
}
