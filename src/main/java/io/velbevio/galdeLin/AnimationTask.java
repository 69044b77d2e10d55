/*
 * A TimerTask that, on each tick of VelbevioWave's 10 ms drag timer, hands a new AnimationStep for
 * its fixed wave, mark type and direction to the main thread.
 */
package io.velbevio.galdeLin;

import java.util.TimerTask;

/**
 * Задание анимации
 */

public final class AnimationTask extends TimerTask {
    public final VelbevioWave wave;
    public final int markerType;
    public final int direction;

    public AnimationTask(VelbevioWave wave, int markerType, int direction) {
        this.wave = wave;
        this.markerType = markerType;
        this.direction = direction;
    }

    @Override
    public void run() {
        wave.runOnMainThread(new AnimationStep(this));
    }
}
