/*
 * Performs one auto-scroll step to the left, moving the start marker (marker 1) and the visible
 * wave left by the same amount while the end marker stays pinned at startHandleRight.
 */
package app.galdelin.ui;

import app.crash.CrashLog;

import io.velbevio.galdeLin.VelbevioWave;

import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LeftScrollTask extends TimerTask {
    public final VelbevioWave wave;

    public LeftScrollTask(VelbevioWave wave) {
        this.wave = wave;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, so the marker and scroll changes are
        // handed to wave.runOnMainThread instead of being applied here.
        wave.runOnMainThread(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Float x = wave.getMarkerPosition(1);

                if (x == null) return Unit.INSTANCE;

                float startMarkerPos = x;
                float delta = Math.abs(0 - startMarkerPos);
                CrashLog.logger.logErrorWithArgs("melodix", Thread.currentThread().toString());
                // dx is 30 when marker 1 sits at scrollOffset and 15 when it is half of
                // handleHitSize inside the view. delta caps it so the marker stops at 0: a marker
                // at 10 gives dx 10.
                float maxSpeed = 30;
                // Slow down with ease-in
                float dx = Math.min(delta, (1 - Math.max(wave.getMarkerPosition(1) - wave.scrollOffset, 0.0F) / VelbevioWave.handleHitSize) * maxSpeed);
                wave.dragStartPos -= dx;

                wave.setMarkerPosition(1, startMarkerPos-dx);
                wave.setMarkerPosition(2, wave.startHandleRight);
                VelbevioWave.scrollWave(wave, wave.scrollOffset - dx);

                wave.notifyMarkerChanged(1);
                wave.invalidate();

                return Unit.INSTANCE;
            }
        });
    }
}
