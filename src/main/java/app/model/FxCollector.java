package app.model;

import android.view.View;

import androidx.core.view.ViewGroupKt;

import app.galdelin.ui.AddFxTrackView;
import app.galdelin.ui.SmoothStartEndFxView;
import app.galdelin.ui.SpeedChangeView;

import io.velbevio.galdeLin.AddFxView;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * This class collects data from a tracks-layout of special effects.
 */
public final class FxCollector {
    /** This list of TrackSnapshot. */
    @NotNull
    public final ArrayList<TrackSnapshot> tracks = new ArrayList<>();
    /** This list of SmoothStart. */
    @NotNull
    public final ArrayList<SmoothStart> smoothStarts = new ArrayList<>();
    /** This list of SpeedChange. */
    @NotNull
    public final ArrayList<SpeedChange> speedChanges = new ArrayList<>();

    /**
     * Method for filling lists with data while iterating through all the views of the FxView.
     * @param fxView tracks-layout of special effects
     */
    public final void collect(@NotNull AddFxView fxView) {
        // Collected again on every Play press and before a crop: the lists start empty each time.
        this.tracks.clear();
        this.smoothStarts.clear();
        this.speedChanges.clear();
        // Visits only the direct children of fxView; nested views are not searched.
        Iterator<View> iterator = ViewGroupKt.iterator(fxView);

        while (iterator.hasNext()) {
            View view = iterator.next();
            // These are separate checks, not else-if, so a view matching several types is added to
            // each matching list.
            if (view instanceof AddFxTrackView) {
                ArrayList<TrackSnapshot> trackList = this.tracks;
                AddFxTrackView trackView = (AddFxTrackView) view;
                // Keeps the song URI only, not the whole Song.
                String uriFile = trackView.getSong().uriFile;
                double startTimeTrack = trackView.getStartTimeTrack();
                double startPosInMixer = trackView.getStartPosInMixer();
                double longTrack = trackView.getLongTrack();
                // List order follows the child order of fxView.
                trackList.add(new TrackSnapshot(uriFile, startTimeTrack, startPosInMixer, longTrack,
                        trackView.getVolumeTrack()));
            }

            if (view instanceof SmoothStartEndFxView) {
                ArrayList<SmoothStart> smoothStartList = this.smoothStarts;
                SmoothStartEndFxView smoothView = (SmoothStartEndFxView) view;
                double startPosInMixer = smoothView.getStartPosInMixer();
                double smoothStartEnd = smoothView.getSmoothStartEnd();
                int smoothStart = smoothView.getSmoothStart();
                smoothStartList.add(new SmoothStart(startPosInMixer, smoothStartEnd, smoothStart));
            }

            if (view instanceof SpeedChangeView) {
                ArrayList<SpeedChange> speedChangeList = this.speedChanges;
                SpeedChangeView speedView = (SpeedChangeView) view;
                double startPosInMixer = speedView.getStartPosInMixer();
                double endPosInMixer = speedView.getEndPosInMixer();
                float speed = speedView.getSpeed();
                speedChangeList.add(new SpeedChange(startPosInMixer, endPosInMixer, speed));
            }

        }
    }
}
