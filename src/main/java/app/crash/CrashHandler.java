/*
 * Records uncaught exceptions. At construction the handler saves whatever default handler is
 * installed and reads the package name. For each crash it writes the stack trace to a text file
 * under the app's external files directory, then delegates to the saved handler so normal crash
 * handling still runs.
 */
package app.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final String packageName;

    public CrashHandler(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Construct this before installing it as the default handler, or it would capture itself;
        // the check below throws if no default handler is set at all.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Intrinsics.checkNotNullExpressionValue(defaultUncaughtExceptionHandler, "Thread.getDefaultUncaughtExceptionHandler()");
        this.defaultHandler = defaultUncaughtExceptionHandler;
        String packageName = context.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
        this.packageName = packageName;
    }

    /** Appends the stack trace to exceptions.txt, then hands the crash to the previous handler. */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // The trace is rendered into memory first, so the file is written with a single call.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(stackTrace, "result.toString()");
        printWriter.close();
        // Builds <external storage>/Android/data/<package>/files/; e.g. storage
        // /storage/emulated/0 and package app.x give
        // /storage/emulated/0/Android/data/app.x/files/.
        String format = String.format("%s/Android/data/%s/files/", Arrays.copyOf(new Object[]{Environment.getExternalStorageDirectory().getPath(), this.packageName}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        File file = new File(format, "exceptions.txt");
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // throws FileNotFoundException, an IOException, and the catch below drops it.
        file.getParentFile().mkdirs();
        OutputStreamWriter outputStreamWriter = null;
        try {
            // Opens in append mode when the file already exists, so traces from successive crashes
            // build up in one file. The writer uses the platform default charset.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file, file.exists()));
            outputStreamWriter.write(stackTrace);
        } catch (IOException ignored) {
            // Writing the crash file is best effort.
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "Build.MANUFACTURER");
        // Only manufacturers whose name starts with "Huawei" also get the trace printed to standard
        // error.
        if (StringsKt.startsWith(manufacturer, "Huawei", false)) {
            throwable.printStackTrace();
        }
        // Runs last, so the file is written before the saved handler, which may end the process,
        // takes over.
        this.defaultHandler.uncaughtException(thread, throwable);
    }
}
