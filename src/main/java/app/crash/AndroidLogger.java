/*
 * Implements Logger on top of android.util.Log: the error, info and debug calls format their
 * message and send it to logcat at the matching priority. logException instead prints the stack
 * trace to standard error. Every message passes through format, which leaves the pattern untouched
 * when no arguments are given.
 */
package app.crash;

import android.util.Log;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class AndroidLogger implements Logger {
    @Override
    public void logError(String tag, String name, Throwable e) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(e, "e");
        // Uses the throwable overload of Log.e, so the stack trace reaches logcat along with the
        // message. The name goes through format with no arguments, so it is used as-is.
        Log.e(tag, format(name), e);
    }

    @Override
    public void logErrorWithArgs(String tag, String name, Object... args) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(args, "args");
        Log.e(tag, format(name, Arrays.copyOf(args, args.length)));
    }

    @Override
    public void logInfo(String tag, String name, Object... args) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(args, "args");
        Log.i(tag, format(name, Arrays.copyOf(args, args.length)));
    }

    @Override
    public void logDebug(String tag, String name, Object... args) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(args, "args");
        Log.d(tag, format(name, Arrays.copyOf(args, args.length)));
    }

    @Override
    public void logException(String tag, Throwable e) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(e, "e");
        // The tag is only null-checked here; the trace is printed to standard error, not through
        // Log.
        e.printStackTrace();
    }

    public final String format(String pattern, Object... args) {
        // With no arguments the pattern is returned unchanged, so a plain message holding a
        // literal percent sign does not make String.format throw; e.g. format("100%") returns
        // "100%".
        if (args.length <= 0) {
            return pattern;
        }
        Object[] copyOf = Arrays.copyOf(args, args.length);
        // Uses the default locale; e.g. format("%d of %d", 3, 5) gives "3 of 5".
        String format = String.format(pattern, Arrays.copyOf(copyOf, copyOf.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }
}
