/*
 * Adapts a Kotlin no-argument function to Runnable, so each run calls action.invoke once and drops
 * its Unit result.
 */
package app.galdelin.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0<Unit> action;

    public FunctionRunnable(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
