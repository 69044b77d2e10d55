/*
 * Swaps a play row's button icon between pause and play as the playback state changes.
 */
package app.song.adapter;

import android.widget.ImageView;

import app.binding.PlaySongItemBinding;
import app.search.SongListAdapter;
import io.velbevio.R;

public final class PlayButtonStateListener implements SongListAdapter.PlayStateListener {
    public final PlaySongItemBinding binding;

    public PlayButtonStateListener(SongAdapter songAdapter, PlaySongItemBinding playSongItemBinding) {
        this.binding = playSongItemBinding;
    }

    @Override
    public final void onPlayStateChanged(boolean playing) {
        ImageView imageView;
        int i;
        // true selects ic_pause and false selects ic_play; the same image view is updated either
        // way.
        if (playing) {
            imageView = this.binding.playImage;
            i = R.drawable.ic_pause;
        } else {
            imageView = this.binding.playImage;
            i = R.drawable.ic_play;
        }
        imageView.setImageResource(i);
    }
}
