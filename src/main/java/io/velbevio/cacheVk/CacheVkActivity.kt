/*
 * Shows a song list through a crop adapter and hides the progress bar once songs arrive. When
 * started with the load-music action, it resolves a song from the intent off the main thread. The
 * list observer then finds that song by path and opens its menu. One field carries the pending
 * song between the lookup coroutine and the observer, and onStop clears it.
 */
package io.velbevio.cacheVk

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactsViewModel
import app.media.AudioColumns
import app.model.CropListState
import app.model.Song
import app.search.SongListActivity
import app.search.SongListAdapter
import app.song.adapter.CropSongListAdapter
import io.velbevio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CacheVkActivity : SongListActivity<ContactsViewModel, SongListAdapter>(), CoroutineScope {

    /**
     * Written by the intent lookup in onCreate, read by the list observer, and reset to null in
     * onStop.
     */
    private var currentSong: Song? = null

    override fun getViewModelClass(): Class<ContactsViewModel> = ContactsViewModel::class.java

    private val songsObserver: Observer<CropListState> = Observer { state ->
        when (state) {
            is CropListState.SongsLoaded -> {
                // An empty list leaves the progress bar shown from onCreate still visible.
                if (state.songs.isNotEmpty()) activityBinding.loadAdvertisingProgressBar.visibility = View.GONE
                (adapter as CropSongListAdapter).setSongs(state.songs)
                adapter.notifyDataSetChanged()
                // When a song arrived through the load intent, its row's click runs once the list
                // is filled (the list has no view holders until its next layout, so the row's
                // listener is called directly).
                if (currentSong != null) {
                    // Matched by path: the looked-up song has neither the list's id nor its cover.
                    (adapter as CropSongListAdapter).songs.indexOfFirst { (it as Song).path == currentSong!!.path }
                        .takeIf { it != RecyclerView.NO_POSITION }?.let { onSongMenuRequested(adapter.songAt(it), it, 0) }
                }
            }
        }
        Unit
    }

    override fun getSongsLiveData(): Observer<CropListState> = songsObserver

    override fun getActivityName(): String = CacheVkActivity::class.java.simpleName

    override fun createAdapter(
        context: Context, songs: List<Song>, listener: SongListAdapter.SongMenuListener,
        progressSeekBarListener: SongListAdapter.SeekCallback, listenerClickImagePlay: SongListAdapter.PlayClickListener,
        listenerSettingsPlaySong: SongListAdapter.SettingsPlayListener,
        listenerSettings: SongListAdapter.SettingsListener, listenerImageClick: SongListAdapter.ImageClickListener
    ): SongListAdapter {
        // The observer casts the adapter to this type, so this factory must keep returning it.
        return CropSongListAdapter(
            context, songs, listener, progressSeekBarListener, listenerClickImagePlay, listenerSettingsPlaySong, listenerSettings,
            listenerImageClick
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityBinding.loadAdvertisingProgressBar.visibility = View.VISIBLE

        // Only this action carries a song to resolve; any other launch just shows the list.
        if (intent.action == "io.velbevio.LOAD_MUSIC") {
            launch {
                // The lookup runs on the Default dispatcher, and the null check below resumes only
                // after it returns, so the toast reflects the finished lookup.
                withContext(Dispatchers.Default) {
                    AudioColumns.getAudioInfo(intent).let {
                        currentSong = it
                    }
                }

                if (currentSong == null) {
                    Toast.makeText(
                        this@CacheVkActivity,
                        getString(R.string.stellio_sound_not_found),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }
        val resources = resources
        activityBinding.include.headlineTextView.text =
            resources.getString(R.string.cache_vk_list)
    }

    override fun onDestroy() {
        // Cancels the intent lookup if it is still running, so no toast or field write happens
        // after the activity is gone.
        coroutineContext.cancel()
        super.onDestroy()
    }

    override fun onStop() {
        // Leaving the screen drops the pending song, so songs delivered after a return open no
        // menu.
        currentSong = null
        super.onStop()
    }
}
