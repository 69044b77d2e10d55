/*
 * Performs one auto-scroll step to the right, moving the end marker (marker 2) and the visible
 * wave right by the same amount while the start marker stays pinned at endHandleLeft.
 */
package app.galdelin.ui;

import app.crash.CrashLog;

import io.velbevio.galdeLin.VelbevioWave;

import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RightScrollTask extends TimerTask {
    public final VelbevioWave wave;

    public RightScrollTask(VelbevioWave wave) {
        this.wave = wave;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, so the marker and scroll changes are
        // handed to wave.runOnMainThread instead of being applied here.
        wave.runOnMainThread(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Float x = wave.getMarkerPosition(2);

                if (x == null) return Unit.INSTANCE;

                float endMarkerPos = x;
                float delta = (Math.abs(wave.wavePicture.getWidth() - endMarkerPos));
                CrashLog.logger.logErrorWithArgs("melodix", Thread.currentThread().toString());
                // The ease factor uses the gap between marker 2 and the visible right edge
                // (scrollOffset + viewWidth). At a gap of 0, dx is 30. delta caps dx so the marker
                // never passes the wave picture's width.
                float maxSpeed = 30;
                // Slow down with ease-in
                float dx = Math.min(delta, (1 - Math.max(wave.scrollOffset + wave.viewWidth - wave.getMarkerPosition(2), 0.0F) / VelbevioWave.handleHitSize) * maxSpeed);
                wave.dragStartPos += dx;

                // Move marker
                wave.setMarkerPosition(2, endMarkerPos+dx);

                wave.setMarkerPosition(1, wave.endHandleLeft);
                VelbevioWave.scrollWave(wave, wave.scrollOffset + dx);

                wave.notifyMarkerChanged(2);
                wave.invalidate();
                
                return Unit.INSTANCE;
            }
        });
    }
}
