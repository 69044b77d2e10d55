/*
 * Holds one process-wide Logger and sends throwables to its logException under a fixed tag.
 */
package app.crash;

import kotlin.jvm.internal.Intrinsics;

public final class CrashLog {
    /**
     * Must be assigned before logError is called; while it is null, logError throws Kotlin's
     * UninitializedPropertyAccessException.
     */
    public static Logger logger;

    public static final void logError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        Logger currentLogger = logger;
        if (currentLogger != null) {
            currentLogger.logException("velbevio", e);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("logger");
            throw null;
        }
    }
}
