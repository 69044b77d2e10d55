package app.songlist;

import f.c.n.Consumer;

/**
 * Error consumer that discards every throwable it receives.
 */
public final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    public IgnoreErrorConsumer() {
    }

    @Override
    public void a(Throwable throwable) {
        // Load errors are dropped.
    }
}
