/*
 * Runs one tick of edge auto-scroll. It moves a dragged mark (type 1 start, 2 end or 3 position
 * marker in VelbevioWave) one step toward its bound in the task's direction, and scrolls the wave
 * by the same step. AnimationTask builds it on a Timer thread, and VelbevioWave.runOnMainThread
 * runs it on the main thread, where it reads and writes the wave's fields directly. Reaching the
 * bound stops the wave's drag timer.
 */
package io.velbevio.galdeLin;

import app.crash.CrashLog;
import app.crash.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AnimationStep extends Lambda<Unit> implements Function0<Unit> {
    public final AnimationTask task;

    public AnimationStep(AnimationTask task) {
        super(0);
        this.task = task;
    }

    @Override
    public Unit invoke() {
        int handleSize = VelbevioWave.handleHitSize;
        Float markerPos = task.wave.getMarkerPosition(task.markerType);
        if (markerPos != null) {
            float pos = markerPos;
            Float targetX = null;
            // Direction 0 aims left and 1 aims right. The start mark stops at 0 or the end handle,
            // the end mark at the start handle or the picture width, and the marker between the
            // two handles. Any other type leaves targetX null, so nothing moves.
            switch (task.markerType) {
                case 1:
                    if (task.direction == 0) {
                        targetX = 0.0F;
                    } else if (task.direction == 1) {
                        targetX = task.wave.endHandleLeft;
                    }
                    break;

                case 2:
                    if (task.direction == 0) {
                        targetX = task.wave.startHandleRight;
                    } else if (task.direction == 1) {
                        targetX = (float) task.wave.wavePicture.getWidth();
                    }
                    break;

                case 3:
                    if (task.direction == 0) {
                        targetX = task.wave.startHandleRight;
                    } else if (task.direction == 1) {
                        targetX = task.wave.endHandleLeft;
                    }
                    break;

                default:
                    break;
            }

            if (targetX != null) {
                float distanceToTarget = Math.abs(targetX - pos);
                if (distanceToTarget == 0.0F) {
                    task.wave.stopScrollTimer();
                } else {
                    String msg = Thread.currentThread().toString();
                    Intrinsics.checkNotNullExpressionValue(msg, "Thread.currentThread().toString()");
                    Logger logger = CrashLog.logger;
                    if (logger == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("logger");
                        throw null;
                    }
                    logger.logErrorWithArgs("velbevio", msg);
                    // This is the distance from the mark to the visible edge it moves toward,
                    // floored at 0. For example, handleSize 90 and edgeDistance 20 give a step of
                    // (1 - 20/90) * 30 ≈ 23.3 px, capped by the distance left to the target.
                    float edgeDistance = Math.max(task.direction != 0 ? task.wave.scrollOffset + (float) task.wave.viewWidth - pos : pos - task.wave.scrollOffset, 0.0F);
                    // step grows as the handle gets closer to the edge
                    float steps = Math.min(distanceToTarget, (1.0F - edgeDistance / (float) handleSize) * 30);

                    if (task.direction == 0) {
                        steps = -steps;
                    }

                    // dragStartPos moves with the mark, so the next move event, which places the
                    // mark at touchX - touchDownX + dragStartPos, keeps it where this scroll left
                    // it.
                    task.wave.dragStartPos += steps;
                    task.wave.setMarkerPosition(task.markerType, pos + steps);
                    VelbevioWave.scrollWave(task.wave, task.wave.scrollOffset + steps);
                    task.wave.invalidate();
                }
            }
        }

        return Unit.INSTANCE;
    }
}
