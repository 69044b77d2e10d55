/*
 * Song list screen built on the shared list activity with the plain SongListPresenter and a
 * CropSongListAdapter. Presenter state arrives through the observer. Only a loaded state replaces
 * the adapter's songs; any other state leaves the list as it is.
 */
package io.velbevio.allMusic

import android.content.Context
import androidx.lifecycle.Observer
import app.model.CropListState
import app.model.Song
import app.search.SongListActivity
import app.search.SongListAdapter
import app.song.adapter.CropSongListAdapter
import app.songlist.SongListPresenter

/**
 * Every song on the device but the app's own "(Velbevio)" and "(Video)" titles, sorted by title,
 * then artist.
 */
class AllMusicActivity : SongListActivity<SongListPresenter, SongListAdapter>() {

    /**
     * Kept in a field so every call of getSongsLiveData hands out the same observer instance.
     */
    private val observer = Observer<CropListState> { state ->
        if (state is CropListState.SongsLoaded) adapter.setSongs(state.songs)
    }

    override fun getSongsLiveData(): Observer<CropListState> = observer

    override fun getViewModelClass(): Class<SongListPresenter> = SongListPresenter::class.java

    /**
     * Every listener passes straight through; the crop variant of the adapter is returned as the
     * base type the parent class expects.
     */
    override fun createAdapter(
        context: Context, songs: List<Song>, songMenuListener: SongListAdapter.SongMenuListener,
        seekCallback: SongListAdapter.SeekCallback, playListener: SongListAdapter.PlayClickListener,
        settingsPlayListener: SongListAdapter.SettingsPlayListener,
        settingsListener: SongListAdapter.SettingsListener,
        imageClickListener: SongListAdapter.ImageClickListener
    ): SongListAdapter = CropSongListAdapter(
        context, songs, songMenuListener, seekCallback, playListener, settingsPlayListener,
        settingsListener, imageClickListener
    )
}
