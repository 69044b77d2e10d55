/*
 * Writes any error from loading marketing data to the Android log; MarketingDialogCheck passes the
 * shared INSTANCE as its error handler.
 */
package app.marketing;

import android.util.Log;

public final class MarketingErrorLogger<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final MarketingErrorLogger INSTANCE = new MarketingErrorLogger();

    @Override
    public final void accept(Throwable th) {
        Log.e("marketing_dialog", "error getting marketing data", th);
    }
}
