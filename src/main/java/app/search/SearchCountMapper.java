package app.search;

import f.c.n.Function;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ignores the emitted tick value and maps every tick to whatever the player's c() returns.
 */
public final class SearchCountMapper<T, R> implements Function {
    public final SongListActivity activity;

    public SearchCountMapper(SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object obj) {
        Intrinsics.checkNotNullParameter((Long) obj, "it");
        return this.activity.getPlayer().c();
    }
}
