/*
 * Song list adapter for the crop screen. It adds nothing to SongListAdapter beyond copying the
 * incoming list and null-checking its arguments.
 */
package app.song.adapter;

import android.content.Context;

import app.model.Song;
import app.search.SongListAdapter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CropSongListAdapter extends SongListAdapter {
    public CropSongListAdapter(Context context, List<Song> list, SongListAdapter.SongMenuListener songMenuListener, SongListAdapter.SeekCallback seekCallback, SongListAdapter.PlayClickListener playClickListener, SongListAdapter.SettingsPlayListener settingsPlayListener, SongListAdapter.SettingsListener settingsListener, SongListAdapter.ImageClickListener imageClickListener) {
        // The list is copied into a new mutable list, so a read-only list is accepted and the
        // adapter's own edits never reach the caller's list.
        super(context, CollectionsKt.toMutableList(list), songMenuListener, seekCallback, playClickListener, settingsPlayListener, settingsListener, imageClickListener);
        // Java requires the super call to come first, so these checks run after the superclass has
        // already received the arguments.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "songs");
        Intrinsics.checkNotNullParameter(songMenuListener, "listener");
        Intrinsics.checkNotNullParameter(seekCallback, "progressSeekBarListener");
        Intrinsics.checkNotNullParameter(playClickListener, "listenerClickImagePlay");
        Intrinsics.checkNotNullParameter(settingsPlayListener, "listenerSettingsPlaySong");
        Intrinsics.checkNotNullParameter(settingsListener, "listenerSettings");
        Intrinsics.checkNotNullParameter(imageClickListener, "listenerImageClick");
    }
}
