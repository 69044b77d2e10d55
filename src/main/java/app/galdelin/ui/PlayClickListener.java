/*
 * Starts preview playback of the song being cropped when the view is clicked. It disposes the
 * earlier timer subscription, sets the volume from the active track views in the fx container,
 * collects effects from that container, then loads the song into the player and seeks to wave
 * marker type 3. The button icon then shows the player's state. The activity's timer is subscribed
 * on the main thread only while the player is playing: PlaybackPositionMapper turns each tick into
 * a position, and PlaybackTimerUpdater draws it.
 */
package app.galdelin.ui;

import android.net.Uri;
import android.view.View;

import androidx.core.view.ViewGroupKt;

import app.model.Song;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.velbevio.R;
import io.velbevio.galdeLin.AddFxView;
import io.velbevio.galdeLin.CropSongActivity;

import java.util.Iterator;

public final class PlayClickListener implements View.OnClickListener {

    public final CropSongActivity activity;

    public PlayClickListener(CropSongActivity activity)  {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Disposing the previous subscription keeps repeated clicks from leaving two timers moving
        // the marker at once.
        if (this.activity.playbackDisposable != null) {
            this.activity.playbackDisposable.dispose();
        }

        AddFxView addFxView = CropSongActivity.getBindingCropActivity(this.activity).addFxView;
        Iterator<View> iterator = ViewGroupKt.iterator(addFxView);

        // Each active track passes its volume in turn, so when several are active the last one in
        // child order is the one left set. With no active track, or no volume controller, the
        // volume is not touched.
        while(iterator.hasNext()) {
            View it = iterator.next();
            if (it instanceof AddFxTrackView) {
                AddFxTrackView view2 = (AddFxTrackView)it;
                if (view2.active) {
                    float volumeTrack = view2.getVolumeTrack();
                    CropSongActivity.VolumeController volumeController = activity.volumeController;
                    if (volumeController != null) {
                        volumeController.setVolume(volumeTrack);
                    }
                }
            }
        }

        this.activity.fxCollector.collect(CropSongActivity.getBindingCropActivity(this.activity).addFxView);
        Song song = this.activity.song;
        CropSongActivity.getPlayer(this.activity).load(Uri.parse(song != null ? song.uriFile : null));
        CropSongActivity.getPlayer(this.activity).seekToPrecise(CropSongActivity.getBindingCropActivity(this.activity).waveView.markerTypeMs(3));
        if (!CropSongActivity.getPlayer(this.activity).isPlaying()) {
            CropSongActivity.getBindingCropActivity(this.activity).playButton.setImageResource(R.drawable.ic_play);
        } else {
            CropSongActivity.getBindingCropActivity(this.activity).playButton.setImageResource(R.drawable.ic_pause);
        }

        if (CropSongActivity.getPlayer(this.activity).isPlaying()) {
            Observable source = this.activity.timer.observeOn(AndroidSchedulers.mainThread());
            this.activity.playbackDisposable = source.map(new PlaybackPositionMapper(this.activity)).subscribe(
                    new PlaybackTimerUpdater(this.activity),
                    new CropSongErrorHandler(this.activity));
        }
    }
}
