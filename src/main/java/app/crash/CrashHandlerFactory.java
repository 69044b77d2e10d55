/*
 * Builds the crash-handling objects: an AndroidLogger as the Logger and a CrashHandler bound to
 * the given context.
 */
package app.crash;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class CrashHandlerFactory {
    public final Logger createLogger() {
        return new AndroidLogger();
    }

    public final Thread.UncaughtExceptionHandler createCrashHandler(Context context) {
        Intrinsics.checkNotNullParameter(context, "c");
        return new CrashHandler(context);
    }
}
