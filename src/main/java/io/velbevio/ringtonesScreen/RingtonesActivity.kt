/*
 * Lists the user's songs and ringtone crops, and binds to the crop service to show crops in
 * progress and react when one finishes. Once connected, it seeds recent songs from the service's
 * pending crops, registers itself as the service's listener and switches the toolbar to a close
 * icon. The isBound flag set there decides whether the up button cancels the running encode or
 * leaves the screen.
 */
package io.velbevio.ringtonesScreen

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.lifecycle.Observer
import app.audio2.AudioCombiner
import app.model.CropListState
import app.model.Song
import app.search.SongListActivity
import app.search.SongListAdapter
import app.song.adapter.SongAdapter
import app.songlist2.MusicListViewModel
import com.un4seen.bass.BASS
import com.un4seen.bass.BASSenc
import io.velbevio.App
import io.velbevio.GaldeLinService
import io.velbevio.R

open class RingtonesActivity : SongListActivity<MusicListViewModel, SongListAdapter>(), GaldeLinService.CropListener, ServiceConnection {

    override fun getViewModelClass(): Class<MusicListViewModel> = MusicListViewModel::class.java

    private var boundService: GaldeLinService? = null
    private var isBound: Boolean = false

    /**
     * Called by the service when a crop is done: the view model reloads and drops the newest
     * recent-song entry before the menu check below.
     */
    override fun onSoundReady(ringtone: Song) {
        (viewModel as MusicListViewModel).refresh()
        (viewModel as MusicListViewModel).recentSongs.lastOrNull()?.let { (viewModel as MusicListViewModel).recentSongs.remove(it) }

        // The song menu opens only when no dialog is already showing, so a finished crop does not
        // stack a second dialog.
        // A crop that failed hands a song with no path, and opens no menu.
        if (!dialog.isShowing && ringtone.path.isNotEmpty()) {
            onSongMenuRequested(ringtone, 0, 0)

            (adapter as SongAdapter).selectedPosition = (adapter as SongAdapter).cropSongs.size
        }
    }

    /**
     * Forwards crop progress from the service to the adapter's listener; nothing happens while the
     * adapter has none set.
     */
    override fun onProgress(progress: Int) {
        (adapter as SongAdapter).cropProgressListener?.onPosition(progress)
    }

    override fun onSupportNavigateUp(): Boolean {
        if (isBound) {
            // While the service is bound, the up button stops the encoder and frees the stream
            // being rendered instead of leaving the screen.
            boundService?.conversionStopped = true
            // Both calls act on the combiner's shared speed-stream handle, stopping whatever that
            // stream is encoding at the moment.
            BASSenc.BASS_Encode_Stop(AudioCombiner.speedFxHandle)
            BASS.BASS_StreamFree(AudioCombiner.speedFxHandle)
        } else onBackPressed()

        return true
    }

    override fun createAdapter(
        context: Context, songs: List<Song>, listener: SongListAdapter.SongMenuListener,
        progressSeekBarListener: SongListAdapter.SeekCallback, listenerClickImagePlay: SongListAdapter.PlayClickListener,
        listenerSettingsPlaySong: SongListAdapter.SettingsPlayListener,
        listenerSettings: SongListAdapter.SettingsListener, listenerImageClick: SongListAdapter.ImageClickListener
    ): SongListAdapter {
        // The crop list starts empty and is filled by CropsLoaded states; the casts to this type
        // elsewhere rely on this factory.
        return SongAdapter(
            context, mutableListOf(), songs, listener, progressSeekBarListener, listenerClickImagePlay, listenerSettingsPlaySong,
            listenerSettings, listenerImageClick
        )
    }

    /**
     * Cropped songs and plain songs arrive as separate states; each one toggles the empty-list
     * hint against both lists.
     */
    private var observer = Observer<CropListState> { state ->
        when(state) {
            is CropListState.SongsLoaded -> {
                activityBinding.yourRingtonesHereTextView.run {
                    // The hint shows only when both the new songs and the current crops are empty;
                    // for example 0 songs with 2 crops keeps it hidden.
                    visibility = if (state.songs.isNotEmpty() || (adapter as SongAdapter).cropSongs.isNotEmpty()) View.GONE else View.VISIBLE
                }
                (adapter as SongAdapter).setSongs(state.songs.toMutableList())
            }

            is CropListState.CropsLoaded -> {
                activityBinding.yourRingtonesHereTextView.run {
                    visibility = if (state.crops.isNotEmpty() || adapter.songs.isNotEmpty()) View.GONE else View.VISIBLE
                }
                (adapter as SongAdapter).cropSongs = state.crops
                adapter.notifyDataSetChanged()
            }

            else -> return@Observer
        }
        // Reached by both loaded branches; any other state returns early without redrawing.
        adapter.notifyDataSetChanged()
    }

    override fun getSongsLiveData(): Observer<CropListState> = observer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.searchTwoImageView.visibility = View.GONE

        toolbar.headlineTextView.text = resources.getString(R.string.start_screen_my_ringtones)

        // Flags 0 means the bind does not create the service, so onServiceConnected fires only
        // while it exists.
        bindService(Intent(this, GaldeLinService::class.java), this, 0)
    }

    override fun onDestroy() {
        unbindService(this)
        // The listener is cleared so the service stops calling into this destroyed activity.
        boundService?.listener = null
        boundService = null

        super.onDestroy()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        toolbar.headlineTextView.text =
            resources.getString(R.string.ringtones_screen_crop_ringtones)

        boundService = (service as GaldeLinService.CropBinder).getService()
        // Each crop the service still holds is added to the recent songs, so running crops appear
        // as soon as the screen binds.
        boundService!!.getPendingCrops().forEach {
            (viewModel as MusicListViewModel).addRecentSong(it.cropFile)
        }

        (adapter as SongAdapter).notifyDataSetChanged()

        boundService?.listener = this

        setNavigationIcon(R.drawable.ic_close)
        // From here on the up button cancels the encode instead of going back.
        isBound = true
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // A lost connection restores the back arrow and title, and the up button goes back again.
        setNavigationIcon(R.drawable.ic_arrow_back)

        toolbar.headlineTextView.text = resources.getString(R.string.start_screen_my_ringtones)
        isBound = false
    }

    private fun setNavigationIcon(drawableId: Int) {
        // Context.getDrawable exists only from Lollipop; older versions use the Resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.toolbar.navigationIcon = App.getInstance().getDrawable(drawableId)
        } else {
            toolbar.toolbar.navigationIcon = resources.getDrawable(drawableId)
        }
    }
}
