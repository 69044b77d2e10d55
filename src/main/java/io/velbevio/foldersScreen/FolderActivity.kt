/*
 * Song list screen that shows folders instead of a flat list. When songs are loaded and no search
 * is typed, FolderLoader builds the folder tree on an io thread and the adapter gets it on the
 * main thread. With a search, the matching songs show flat. A folder click shows that folder's
 * items and makes it current. Back climbs to the parent folder until the top, then leaves.
 */
package io.velbevio.foldersScreen

import android.content.Context
import androidx.lifecycle.Observer
import app.folders.Folder
import app.folders.FolderAdapter
import app.folders.FolderLoader
import app.model.CropListState
import app.model.Song
import app.search.SongListActivity
import app.search.SongListAdapter
import app.songlist.SongListPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The folder tree of the device's songs: the current folder's subfolders, then its tracks.
 */
class FolderActivity : SongListActivity<SongListPresenter, FolderAdapter>(), FolderAdapter.OnFolderClickListener {

    @JvmField var currentFolderPath: String? = null
    @JvmField var currentFolder: Folder? = null
    /**
     * The pending tree load, disposed before each new load and on destroy so that only the latest
     * result reaches the adapter.
     */
    private var treeLoading: Disposable? = null

    private val observer = Observer<CropListState> { state ->
        if (state !is CropListState.SongsLoaded) return@Observer
        if (searchQuery.isEmpty()) {
            // The tree is rebuilt from MediaStore, so a delete shows too.
            treeLoading?.dispose()
            treeLoading = Observable.fromCallable(FolderLoader(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { adapter.setSongs(it as List<Any>) }
        } else adapter.setSongs(state.songs)
    }

    override fun getSongsLiveData(): Observer<CropListState> = observer

    override fun getViewModelClass(): Class<SongListPresenter> = SongListPresenter::class.java

    /**
     * The songs are copied into a List of Any because the folder adapter holds folders and songs
     * together; this activity is its folder click listener.
     */
    override fun createAdapter(
        context: Context, songs: List<Song>, songMenuListener: SongListAdapter.SongMenuListener,
        seekCallback: SongListAdapter.SeekCallback, playListener: SongListAdapter.PlayClickListener,
        settingsPlayListener: SongListAdapter.SettingsPlayListener,
        settingsListener: SongListAdapter.SettingsListener,
        imageClickListener: SongListAdapter.ImageClickListener
    ): FolderAdapter = FolderAdapter(
        context, ArrayList<Any>(songs), songMenuListener, seekCallback, playListener, settingsPlayListener,
        settingsListener, imageClickListener, this
    )

    override fun onFolderClick(obj: Any) {
        // Items passed here must be folders; any other item throws ClassCastException.
        val folder = obj as Folder
        currentFolder = folder
        currentFolderPath = folder.path
        adapter.setSongs(folder.items)
    }

    override fun onBackPressed() {
        val parent = currentFolder?.parent
        // While search is open, back goes to the base class even inside a folder; at the top
        // folder the parent is null.
        if (!searchOpen && parent != null) onFolderClick(parent) else super.onBackPressed()
    }

    override fun onDestroy() {
        treeLoading?.dispose()
        adapter.reset()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun setCurrentFolderPath(activity: FolderActivity, path: String?) {
            // Only the path changes; the shown items and currentFolder stay as they are.
            activity.currentFolderPath = path
        }
    }
}
