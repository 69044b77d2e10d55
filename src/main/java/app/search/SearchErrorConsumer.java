/*
 * Reports a playback stream error to the user as a long toast in the song list activity, ignoring
 * the throwable's details.
 */
package app.search;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import io.velbevio.R;

import kotlin.jvm.internal.Intrinsics;

public final class SearchErrorConsumer implements Consumer<Throwable> {
    public final SongListActivity activity;

    public SearchErrorConsumer(SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable th) {
        // The activity itself serves as the context for both the string lookup and the toast.
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "context");
        Toast.makeText(context, context.getString(R.string.all_music_screen_playback_error), Toast.LENGTH_LONG).show();
    }
}
