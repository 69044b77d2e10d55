/*
 * Supplies one shared error consumer that swallows any throwable, so a failed subscription neither
 * crashes nor reports anything.
 */
package app.contacts;

import io.reactivex.functions.Consumer;

public final class EmptyErrorHandler implements Consumer<Throwable> {
    public static final EmptyErrorHandler INSTANCE = new EmptyErrorHandler();

    // Errors are ignored.
    @Override
    public void accept(Throwable th) {
    }
}
