/*
 * Kotlin function that, when invoked during an image download, opens the named file in app-private
 * storage for writing. MODE_PRIVATE replaces any existing file. The name is the one the loader
 * checks with getFileStreamPath, so a finished download is skipped on the next load.
 */
package app.marketing;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageOutputStreamProvider extends kotlin.jvm.internal.Lambda<OutputStream> implements kotlin.jvm.functions.Function0<OutputStream> {
    public final String imageName;

    public final DialogDataLoader loader;

    public ImageOutputStreamProvider(DialogDataLoader loader, String imageName) {
        // Arity 0 matches the no-argument invoke.
        super(0);
        this.loader = loader;
        this.imageName = imageName;
    }

    @Override
    public OutputStream invoke() {
        try {
            FileOutputStream stream = this.loader.presenter.appContext.openFileOutput(this.imageName, Context.MODE_PRIVATE);
            return stream;
        } catch (Throwable e) {
            // A FileNotFoundException is rethrown undeclared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
