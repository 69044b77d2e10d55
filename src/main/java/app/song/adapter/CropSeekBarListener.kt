/*
 * Seeks playback when the user releases a song row's seek bar; while the drag lasts the adapter's
 * progressSetter is cleared.
 */
package app.song.adapter

import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlaySongItemBinding
import app.model.Song

class CropSeekBarListener constructor(
    private val holder: PlaySongViewHolder,
    private val adapter: SongAdapter,
    binding: PlaySongItemBinding
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        adapter.progressSetter = null
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        adapter.bindSeekBar(seekBar)
        // Progress is a percent of the song's duration, e.g. 200000 at progress 25 seeks to 50000;
        // a row with no position seeks to 0.
        adapter.seekListener.onSeekTo(
            (holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                (adapter.songs[it - adapter.cropSongs.size] as Song).duration
            } ?: 0L) * seekBar.progress / 100
        )
    }

}
