/*
 * Maps each timer tick, whatever its value, to the crop activity player's current position, which
 * PlaybackTimerUpdater then receives.
 */
package app.galdelin.ui;

import io.reactivex.functions.Function;

import io.velbevio.galdeLin.CropSongActivity;

public final class PlaybackPositionMapper implements Function {

    public final CropSongActivity activity;

    @Override
    public final Object apply(Object it) {
        return CropSongActivity.getPlayer(activity).getPosition();
    }

    public PlaybackPositionMapper(CropSongActivity activity) {
        this.activity = activity;
    }
}
