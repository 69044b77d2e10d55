/*
 * Mirrors a crop progress value on the owning CropSongViewHolder by updating its seek bar and its
 * percent label.
 */
package app.song.adapter;

import android.widget.SeekBar;
import android.widget.TextView;

import io.velbevio.App;
import kotlin.jvm.internal.Intrinsics;

public final class CropProgressListener implements SongAdapter.OnPlayPositionListener {
    public final CropSongViewHolder owner;

    public CropProgressListener(CropSongViewHolder cropSongViewHolder) {
        this.owner = cropSongViewHolder;
    }

    @Override
    public final void onPosition(int i) {
        // The update is posted through App's handler instead of being applied directly, so the
        // view changes run on that handler's thread whatever thread calls onPosition.
        App.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                SeekBar seekBar = CropProgressListener.this.owner.binding.cropSeekBar;
                Intrinsics.checkNotNullExpressionValue(seekBar, "binding.cropSeekBar");
                seekBar.setProgress(i);
                TextView textView = CropProgressListener.this.owner.binding.percentCropTextView;
                Intrinsics.checkNotNullExpressionValue(textView, "binding.percentCropTextView");
                StringBuilder sb = new StringBuilder();
                // The value is shown as given, followed by a percent sign; e.g. 42 becomes "42%".
                sb.append(i);
                sb.append("%");
                textView.setText(sb.toString());
            }
        });
    }
}
