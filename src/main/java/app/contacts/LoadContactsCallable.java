/*
 * Background job that hands the view model's current contact list and its search results live data
 * to CoverArt.streamCovers, returning Unit because the caller only needs it to finish.
 */
package app.contacts;

import app.media.CoverArt;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class LoadContactsCallable implements Callable<Unit> {
    public final ContactsViewModel.ContactsLoadedConsumer parent;

    public LoadContactsCallable(ContactsViewModel.ContactsLoadedConsumer parent) {
        this.parent = parent;
    }

    @Override
    public Unit call() {
        // The contacts field is read when the job runs, so it sees whatever list was stored last.
        ContactsViewModel viewModel = this.parent.viewModel;
        CoverArt.streamCovers(viewModel.contacts, viewModel.getSearchResults());
        return Unit.INSTANCE;
    }
}
