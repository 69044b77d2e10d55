package app.search;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ignores the emitted tick value and maps every tick to whatever the player's getPosition() returns.
 */
public final class SearchCountMapper implements Function<Long, Long> {
    public final SongListActivity activity;

    public SearchCountMapper(SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Long apply(Long obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return this.activity.getPlayer().getPosition();
    }
}
