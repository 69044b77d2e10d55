/*
 * Receives player positions and moves wave marker type 3 to each non-zero one, unless the user is
 * touching the wave's navigation. It then shows that marker's time as minutes and seconds. When
 * the marker reaches the activity's end time, both the marker and the player go back to marker
 * type 1, so playback loops inside the cropped range.
 */
package app.galdelin.ui;

import android.widget.TextView;

import io.reactivex.functions.Consumer;

import io.velbevio.galdeLin.CropSongActivity;
import io.velbevio.galdeLin.VelbevioWave;

public final class PlaybackTimerUpdater implements Consumer {

    public final CropSongActivity activity;

    @Override
    public final void accept(Object value) {
        Long it = (Long) value;
        // A position of 0 leaves the marker and the redraw alone; the text and the end check below
        // still run.
        if (it == null || it != 0) {
            VelbevioWave velbevioWave = CropSongActivity.getBindingCropActivity(this.activity).waveView;
            long positionMs = it;
            if (!velbevioWave.isTouchingNav) {
                velbevioWave.setMarkerPosition(3, velbevioWave.msToPx(positionMs));
            }

            velbevioWave.invalidate();
        }

        TextView timerTextView = CropSongActivity.getBindingCropActivity(this.activity).positionText;
        // The text follows the marker, not the received value, so a held marker shows its own
        // time. Example: 75,400 ms gives 75 s and prints "1:15"; minutes are not wrapped into
        // hours, so 3,725 s prints "62:05".
        long seconds = CropSongActivity.getBindingCropActivity(this.activity).waveView.markerTypeMs(3) / 1000L;
        StringBuilder builder = (new StringBuilder()).append(seconds / 60L).append(':');
        long remainder = seconds % 60L;
        String secondsText;
        if (remainder < 10L) {
            secondsText = "0" + remainder;
        } else {
            secondsText = String.valueOf(remainder);
        }

        timerTextView.setText(builder.append(secondsText).toString());
        // past the end marker: jump back to the start marker
        if (CropSongActivity.getBindingCropActivity(this.activity).waveView.markerTypeMs(3) >= this.activity.endTimeMs) {
            VelbevioWave wave = CropSongActivity.getBindingCropActivity(this.activity).waveView;
            // The marker is set back before the seek, so the next tick already compares the start
            // position against the end time.
            long startMs = CropSongActivity.getBindingCropActivity(this.activity).waveView.markerTypeMs(1);
            if (!wave.isTouchingNav) {
                wave.setMarkerPosition(3, wave.msToPx(startMs));
            }

            wave.invalidate();
            CropSongActivity.getPlayer(this.activity).seekToPrecise(
                    CropSongActivity.getBindingCropActivity(this.activity).waveView.markerTypeMs(1));
        }

    }

    public PlaybackTimerUpdater(CropSongActivity activity) {
        this.activity = activity;
    }
}
