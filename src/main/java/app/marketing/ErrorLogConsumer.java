/*
 * Logs a failed dialog load and, unless built as silent, falls back to the controller's
 * checkIntervalAndShow instead of a condition check on fresh data.
 */
package app.marketing;

import android.util.Log;

public final class ErrorLogConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {

    public final MarketingDialogController presenter;

    public final boolean isSilent;

    public ErrorLogConsumer(MarketingDialogController presenter, boolean isSilent) {
        this.presenter = presenter;
        this.isSilent = isSilent;
    }

    @Override
    public void accept(Throwable error) {
        Log.e("marketing_dialog", "error getting marketing data", error);
        if (!this.isSilent) {
            this.presenter.checkIntervalAndShow();
        }

    }
}
