/*
 * Shows playback time on a play row as position/duration, e.g. "1:05/3:20". Both values arrive as
 * strings already formatted by the caller.
 */
package app.song.adapter;

import android.widget.TextView;

import app.binding.PlaySongItemBinding;
import app.search.SongListAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class TimeProgressListener implements SongListAdapter.TimeTextListener {
    public final PlaySongItemBinding binding;

    public TimeProgressListener(SongAdapter songAdapter, PlaySongItemBinding playSongItemBinding) {
        this.binding = playSongItemBinding;
    }

    @Override
    public final void onTimeChanged(String position, String duration) {
        // The two strings are joined with a slash exactly as given. Nothing is parsed or
        // reformatted here, so their format is up to the caller.
        Intrinsics.checkNotNullParameter(position, "long");
        Intrinsics.checkNotNullParameter(duration, "duration");
        TextView textView = this.binding.timeTextView;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.timeTextView");
        StringBuilder sb = new StringBuilder();
        sb.append(position);
        sb.append("/");
        sb.append(duration);
        textView.setText(sb.toString());
    }
}
