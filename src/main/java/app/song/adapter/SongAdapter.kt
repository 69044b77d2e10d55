/*
 * Extends SongListAdapter with a block of crop rows above the song rows, so each position below
 * cropSongs.size is a crop row and the rest index songs shifted by that count. getItemViewType
 * gives 3 to crop rows, 1 to the song whose id equals currentSongId and 2 to other songs, and
 * onCreateViewHolder builds a different holder and set of listeners for each. Binding the last
 * crop row also sets cropProgressListener to that row.
 */
package app.song.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AllMusicItemBinding
import app.binding.ItemCropSongBinding
import app.binding.PlaySongItemBinding
import app.model.Song
import app.search.SongListAdapter
import io.velbevio.R

class SongAdapter(
    context: Context,
    songsCrop: List<Song>,
    songs: List<Song>,
    listener: SongListAdapter.SongMenuListener,
    progressSeekBarListener: SongListAdapter.SeekCallback,
    listenerClickImagePlay: SongListAdapter.PlayClickListener,
    listenerSettingsPlaySong: SongListAdapter.SettingsPlayListener,
    listenerSettings: SongListAdapter.SettingsListener,
    listenerImageClick: SongListAdapter.ImageClickListener
) : SongListAdapter(
    context,
    songs.toList(),
    listener,
    progressSeekBarListener,
    listenerClickImagePlay,
    listenerSettingsPlaySong,
    listenerSettings,
    listenerImageClick
) {

    var cropProgressListener: OnPlayPositionListener? = null
    /**
     * Reassigning cropSongs shifts every song row, since getItemCount, getItemViewType and songAt
     * all offset by its size.
     */
    var cropSongs: List<Song> = songsCrop

    override fun getItemCount(): Int {
        return cropSongs.size + songs.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with 2 crop songs, position 4 reads songs[2] and is type 1 only if that
        // song is the current one.
        return if (position < cropSongs.size) 3
        else if (currentSongId == (songs[position - cropSongs.size] as Song).id) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null selectedPosition marks no row as selected.
        val isSelected = selectedPosition?.let { position == it } ?: false
        when (holder) {
            is CropSongViewHolder -> {

                // Only the last crop row gets a CropProgressListener, which replaces any earlier
                // one.
                if (position == cropSongs.size - 1) {
                    cropProgressListener = CropProgressListener(holder)
                }
                // Every crop but the running one, the last row, waits.
                holder.bindSong(cropSongs[position], isSelected, position != cropSongs.size - 1)
            }
            is BaseSongViewHolder -> {
                holder.bindSong(songs[position - cropSongs.size] as Song, isSelected, playing)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when {
            viewType == 3 -> {
                val binding = ItemCropSongBinding.bind(layoutInflater.inflate(R.layout.item_crop_song, null, false))
                val holder = CropSongViewHolder(binding)
                binding.cropSeekBar.setOnTouchListener(NoTouchListener.INSTANCE)
                holder
            }
            // Only type 1, the current song's row, reaches this branch; click codes 3, 4 and 5 go
            // to the row, the settings icon and the album art.
            viewType != 2 -> {
                val binding = PlaySongItemBinding.inflate(layoutInflater)
                val holder = PlaySongViewHolder(binding)
                holder.itemView.setOnClickListener(SongListAdapter.ClickListener(3, holder, this, binding))
                bindSeekBar(binding.seekBar)
                binding.settingsImageView.setOnClickListener(SongListAdapter.ClickListener(4, holder, this, binding))
                binding.avatarAlbumView.setOnClickListener(SongListAdapter.ClickListener(5, holder, this, binding))
                binding.seekBar.setOnSeekBarChangeListener(CropSeekBarListener(holder, this, binding))
                // timeListener and playStateListener are adapter fields, so they end up bound to
                // the play row created last.
                timeListener = TimeProgressListener(this, binding)
                playStateListener = PlayButtonStateListener(this, binding)
                holder
            }
            else -> {
                val binding = AllMusicItemBinding.inflate(layoutInflater)
                val holder = AllMusicViewHolder(binding)
                // Codes 0, 1 and 2 tell the shared ClickListener whether the row, the settings
                // icon or the album art was tapped.
                holder.itemView.setOnClickListener(SongListAdapter.ClickListener(0, holder, this, binding))
                holder.binding.settingsImageView.setOnClickListener(SongListAdapter.ClickListener(1, holder, this, binding))
                holder.binding.avatarAlbumView.setOnClickListener(SongListAdapter.ClickListener(2, holder, this, binding))
                holder
            }
        }
    }

    // Rows past the crop rows index songs.
    override fun songAt(position: Int): Song = songs[position - cropSongs.size] as Song

    interface OnPlayPositionListener {
        fun onPosition(position: Int)
    }
}
