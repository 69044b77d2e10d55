/*
 * Shared RxJava error callback with an empty body. Passing it to subscribe keeps a failing
 * stream's error from reaching RxJava's global error handler.
 */
package app.songlist;

import io.reactivex.functions.Consumer;

public final class IgnoreErrorConsumer implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    public IgnoreErrorConsumer() {
    }

    @Override
    public void accept(Throwable throwable) {
        // Load errors are dropped.
    }
}
