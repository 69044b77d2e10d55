/*
 * Models the outcome of a contact list load as one of two subclasses: Success carries the header
 * items to show, while Failure accepts a throwable but keeps nothing of it.
 */
package app.contact.viewmodel;

import app.model.HeaderItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContactListState {

    public static final class Failure extends ContactListState {
        public Failure(Throwable th) {
            super(null);
            Intrinsics.checkNotNullParameter(th, "throwable");
        }
    }

    public static final class Success extends ContactListState {
        /**
         * Holds the very list passed in, so later changes to that list show through here.
         */
        public final List<HeaderItem> contacts;

        public Success(List<HeaderItem> list) {
            super(null);
            Intrinsics.checkNotNullParameter(list, "listContact");
            this.contacts = list;
        }
    }

    public ContactListState() {
    }

    public ContactListState(DefaultConstructorMarker marker) {
    }
}
