package app.galdelin.ui;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.functions.Consumer;
import io.velbevio.R;
import io.velbevio.galdeLin.CropSongActivity;

/**
 * Shows one fixed long toast whatever the throwable is; the error itself is dropped.
 */
public final class CropSongErrorHandler implements Consumer<Throwable> {
    public final CropSongActivity activity;

    public CropSongErrorHandler(CropSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final Throwable throwable) {
        Context context = activity;
        Toast.makeText(context, context.getString(R.string.all_music_screen_playback_error), Toast.LENGTH_LONG).show();
    }
}
