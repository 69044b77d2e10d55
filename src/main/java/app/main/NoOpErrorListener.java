package app.main;

import f.c.n.b;

/**
 * Shared listener that drops the value it receives.
 */
public final class NoOpErrorListener<T> implements b {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener<>();

    @Override
    public void a(Object obj) {
        // errors are ignored
    }
}
