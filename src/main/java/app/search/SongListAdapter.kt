/*
 * Feeds a RecyclerView with songs, drawing the row whose id equals currentSongId with a player
 * layout (seek bar, time text, play/pause image) and every other row with a plain layout. Taps on
 * a row, its settings icon or its image go through ClickListener, whose numeric type picks which
 * constructor callback gets the song. Playback code pushes state back through progressSetter,
 * timeListener and playStateListener. onCreateViewHolder points these at the player row it built
 * most recently. The seek bar's listener detaches progressSetter during a drag and reports the
 * chosen time through seekListener.
 */
package app.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import app.binding.AllMusicItemBinding
import app.binding.PlaySongItemBinding
import app.media.FileUtils
import app.model.Song
import app.song.adapter.AllMusicViewHolder
import app.song.adapter.BaseSongViewHolder
import app.song.adapter.PlaySongViewHolder
import io.velbevio.R

open class SongListAdapter(
    context: Context,
    @JvmField var songs: List<Any>,
    private val listener: SongMenuListener,
    @JvmField val seekListener: SeekCallback,
    private val listenerClickImagePlay: PlayClickListener,
    private val listenerSettingsPlaySong: SettingsPlayListener,
    private val listenerSettings: SettingsListener,
    private val listenerImageClick: ImageClickListener
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * getItemViewType compares this with each song's id to choose the player layout; assigning it
     * does not redraw any rows, so a notify call has to follow.
     */
    @JvmField var currentSongId: Long = 0
    @JvmField var playStateListener: PlayStateListener? = null
    @JvmField var timeListener: TimeTextListener? = null
    /**
     * onBindViewHolder marks the row at this adapter position as selected; null means that no row
     * is selected.
     */
    @JvmField var selectedPosition: Int? = null
    /**
     * Passed unchanged to every bound row, not only to the player row.
     */
    @JvmField var playing: Boolean = false

    init {
        LayoutInflater.from(context)
    }

    interface SeekCallback {
        fun onSeekTo(timeMillis: Long)
    }

    interface PlayClickListener {
        fun onPlayClicked(song: Song)
    }

    interface ImageClickListener {
        fun onImageClicked(song: Song)
    }

    interface TimeTextListener {
        fun onTimeChanged(currentTime: String, totalTime: String)
    }

    interface PlayStateListener {
        fun onPlayStateChanged(playing: Boolean)
    }

    interface SongMenuListener {
        fun onSongMenuRequested(song: Song, position: Int, viewBottom: Int)
    }

    interface SettingsListener {
        fun onSettingsClicked(song: Song, position: Int, viewBottom: Int)
    }

    interface SettingsPlayListener {
        fun onSettingsClicked(song: Song, position: Int, viewBottom: Int)
    }

    /**
     * bindSeekBar sets this and SeekBarListener clears it while a drag is in progress, so progress
     * pushed during a drag is dropped and does not move the thumb under the user's finger.
     */
    @JvmField var progressSetter: ProgressSetter? = null

    interface ProgressSetter {
        fun setProgress(progress: Int)
    }

    internal class ProgressBinder(private val seekBar: SeekBar) : ProgressSetter {

        override fun setProgress(progress: Int) {
            seekBar.progress = progress
        }
    }

    /**
     * Replaces any earlier target, so only one seek bar receives progress at a time.
     */
    fun bindSeekBar(seekBar: SeekBar) {
        progressSetter = ProgressBinder(seekBar)
    }

    /**
     * Linear search by equals that returns NO_POSITION when the list is empty or the song is
     * absent. For example, searching [a, b] for c: i=0 misses, then i=1 misses and equals size-1,
     * so the result is NO_POSITION.
     */
    fun indexOfSong(song: Song): Int {
        if (songs.isNotEmpty()) {
            var i = 0
            val songCount = songs.size
            while (songs[i] != song) {
                if (i == songCount - 1) {
                    return androidx.recyclerview.widget.RecyclerView.NO_POSITION
                }
                i++
            }
            return i
        }
        return androidx.recyclerview.widget.RecyclerView.NO_POSITION
    }

    fun setSongs(list: List<Any>) {
        // Keeps the caller's list object itself, and notifyDataSetChanged rebinds every row
        // because no difference between the old and new lists is computed.
        this.songs = list
        notifyDataSetChanged()
    }

    override fun getItemId(section: Int): Long {
        // The position serves as the id, so an id follows the row's place in the list, not the
        // song in it.
        return section.toLong()
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun getItemViewType(position: Int): Int {
        val songId = currentSongId
        val song = songs[position]
        // Type 1 is the player row and type 2 the plain row; every item must be a Song, or the
        // cast throws ClassCastException.
        return if (songId == (song as Song).id) 1 else 2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than 2 builds the player row.
        return if (viewType != 2) {

            val binding = PlaySongItemBinding.inflate(inflater)
            val h = PlaySongViewHolder(binding)

            h.itemView.setOnClickListener(ClickListener(3, h, this, binding))
            // Each new player row takes over progressSetter here and timeListener and
            // playStateListener below, so updates reach only the player row created last, even if
            // an older one is still attached.
            bindSeekBar(binding.seekBar)
            binding.settingsImageView.setOnClickListener(ClickListener(4, h, this, binding))
            binding.avatarAlbumView.setOnClickListener(ClickListener(5, h, this, binding))
            binding.seekBar.setOnSeekBarChangeListener(SeekBarListener(h, this, binding))

            timeListener = object : TimeTextListener {
                override fun onTimeChanged(currentTime: String, totalTime: String) {
                    binding.timeTextView.text = "$currentTime/$totalTime"
                }
            }

            playStateListener = object : PlayStateListener {
                override fun onPlayStateChanged(isPlaying: Boolean) {
                    if (isPlaying) {
                        binding.playImage.setImageResource(R.drawable.ic_pause)
                    } else {
                        binding.playImage.setImageResource(R.drawable.ic_play)
                    }
                }
            }

            h
        } else {

            val binding = AllMusicItemBinding.inflate(inflater)
            val h = AllMusicViewHolder(binding)

            h.itemView.setOnClickListener(ClickListener(0, h, this, binding))
            binding.settingsImageView.setOnClickListener(ClickListener(1, h, this, binding))
            binding.avatarAlbumView.setOnClickListener(ClickListener(2, h, this, binding))

            h
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseSongViewHolder) {
            // selectedPosition is compared with the adapter position, so it must be updated when
            // items are inserted or removed above it.
            val isSelected = this.selectedPosition != null && position == this.selectedPosition
            holder.bindSong(songs[position] as Song, isSelected, playing)
        }
    }

    // Types 0-2 belong to the plain song row, 3-5 to the row of the song being played
    class ClickListener(
        private val type: Int,
        private val holder: Any,
        private val adapter: Any,
        private val binding: Any
    ) : View.OnClickListener {

        /**
         * The holder and the adapter are cast according to type, so type 0-2 must come with an
         * AllMusicViewHolder and type 3-5 with a PlaySongViewHolder, or the click throws
         * ClassCastException.
         */
        override fun onClick(view: View?) {
            when (type) {
                0 -> {

                    val h = holder as AllMusicViewHolder

                    val adapterPosition = h.adapterPosition
                    // A holder reports NO_POSITION while its row is being removed or laid out
                    // again, and a click in that state is ignored.
                    if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        val songAdapter = adapter as SongListAdapter
                        // itemView.bottom is the row's bottom edge in pixels inside the list,
                        // passed along with the song and its position.
                        songAdapter.listener.onSongMenuRequested(
                            songAdapter.songAt(adapterPosition),
                            adapterPosition,
                            h.itemView.bottom
                        )
                    }
                }
                // The plain row's settings icon goes to listenerSettings, while the player row's
                // icon (type 4) goes to listenerSettingsPlaySong.
                1 -> {

                    val h = holder as AllMusicViewHolder

                    val adapterPosition = h.adapterPosition
                    if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        val songAdapter = adapter as SongListAdapter
                        songAdapter.listenerSettings.onSettingsClicked(
                            songAdapter.songAt(adapterPosition),
                            adapterPosition,
                            h.itemView.bottom
                        )
                    }
                }
                // The plain row's image goes to listenerImageClick, while the player row's image
                // (type 5) goes to listenerClickImagePlay.
                2 -> {

                    val h = holder as AllMusicViewHolder

                    val adapterPosition = h.adapterPosition
                    if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        val songAdapter = adapter as SongListAdapter
                        songAdapter.listenerImageClick.onImageClicked(songAdapter.songAt(adapterPosition))
                    }
                }
                // Tapping the player row itself goes to the same menu callback as tapping a plain
                // row.
                3 -> {

                    val h = holder as PlaySongViewHolder

                    val adapterPosition = h.adapterPosition
                    if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        val songAdapter = adapter as SongListAdapter
                        songAdapter.listener.onSongMenuRequested(
                            songAdapter.songAt(adapterPosition),
                            adapterPosition,
                            h.itemView.bottom
                        )
                    }
                }
                4 -> {

                    val h = holder as PlaySongViewHolder

                    val adapterPosition = h.adapterPosition
                    if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        val songAdapter = adapter as SongListAdapter
                        songAdapter.listenerSettingsPlaySong.onSettingsClicked(
                            songAdapter.songAt(adapterPosition),
                            adapterPosition,
                            h.itemView.bottom
                        )
                    }
                }
                5 -> {

                    val h = holder as PlaySongViewHolder

                    val adapterPosition = h.adapterPosition
                    if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        val songAdapter = adapter as SongListAdapter
                        songAdapter.listenerClickImagePlay.onPlayClicked(songAdapter.songAt(adapterPosition))
                    }
                }
            }
        }
    }

    /**
     * Keeps the playback progress from fighting the user's drag and turns the released position
     * into a seek request.
     */
    private class SeekBarListener(
        private val holder: PlaySongViewHolder,
        private val adapter: SongListAdapter,
        binding: PlaySongItemBinding
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        /**
         * With progressSetter null, setProgress calls made during the drag do nothing.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            adapter.progressSetter = null
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Reattaches this seek bar before seeking, so progress updates resume once the drag
            // ends.
            adapter.bindSeekBar(seekBar)

            val adapterPosition = holder.adapterPosition
            if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                // Progress is treated as a percentage of the song's duration: a duration of 200000
                // with progress 30 gives 200000 * 30 / 100 = 60000, using integer arithmetic that
                // truncates.
                adapter.seekListener.onSeekTo(((adapter.songAt(adapterPosition)).duration * seekBar.progress / 100).toLong())
            }
        }
    }

    open fun reset() {
    }

    /** The song shown at a row; subclasses with other rows above the songs shift the index. */
    open fun songAt(position: Int): Song = songs[position] as Song

    fun updateTime(currentTime: Long, duration: Long) {
        // A negative duration shows "00:00" for both times; before any player row exists,
        // timeListener is null and the call does nothing.
        if (duration < 0) {
            timeListener?.onTimeChanged("00:00", "00:00")
        } else {
            timeListener?.onTimeChanged(FileUtils.formatTime(currentTime), FileUtils.formatTime(duration))
        }

    }
}
