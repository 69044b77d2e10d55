/*
 * An RxJava consumer that accepts any value and does nothing; it holds no state, so the single
 * INSTANCE can be shared.
 */
package app.main;

import io.reactivex.functions.Consumer;

public final class NoOpErrorListener<T> implements Consumer<Object> {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener<>();

    @Override
    public void accept(Object obj) {
        // errors are ignored
    }
}
