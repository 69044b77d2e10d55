/*
 * For each playback position tick, pushes a percentage to the adapter's progress setter when one
 * is set, and passes the raw position and duration to the adapter's time display.
 */
package app.search;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class SearchProgressConsumer implements Consumer<Long> {
    public final SongListActivity activity;

    public SearchProgressConsumer(SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long l) {
        Long l2 = l;
        SongListAdapter currentAdapter = this.activity.getAdapter();
        // Playback position as a percentage of the track duration
        int progress = (int) ((l2.longValue() * 100) / this.activity.getPlayer().getDuration());
        SongListAdapter.ProgressSetter holder = currentAdapter.progressSetter;
        if (holder != null) {
            holder.setProgress(progress);
        }
        SongListAdapter adapter = this.activity.getAdapter();
        Intrinsics.checkNotNullExpressionValue(l2, "it");
        adapter.updateTime(l2, this.activity.getPlayer().getDuration());
    }
}
