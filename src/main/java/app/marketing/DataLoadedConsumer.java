/*
 * Passes a loaded list of marketing dialog data to the controller's condition check, unless the
 * consumer was built as silent, in which case the value is ignored.
 */
package app.marketing;

import java.util.ArrayList;

public final class DataLoadedConsumer<T> implements io.reactivex.functions.Consumer<Object> {
    public final MarketingDialogController presenter;
    public final boolean isSilent;

    public DataLoadedConsumer(MarketingDialogController presenter, boolean isSilent) {
        this.presenter = presenter;
        this.isSilent = isSilent;
    }

    @Override
    public void accept(Object it) {
        // Any other value type throws ClassCastException here.
        ArrayList marketingDialogDatas = (ArrayList) it;
        if (!this.isSilent) {
            MarketingDialogController controller = this.presenter;
            controller.checkConditions(marketingDialogDatas);
        }
    }
}
