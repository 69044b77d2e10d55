/*
 * Handles the marketing dialog list that arrives after the fetch MarketingDialogCheck starts. It
 * repeats that class's search for dialogId and writes the match into the holder shared with the
 * check. The dialog is shown only if shouldShow passes for the days since the app's first recorded
 * open, a time kept in the controller's preferences.
 */
package app.marketing;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public final class MarketingDataSubscriber<T> implements f.c.n.b<ArrayList<MarketingDialogData>> {
    public final MarketingDialogCheck parent;
    public final o.s.c.q_2 result;

    public MarketingDataSubscriber(MarketingDialogCheck marketingDialogCheck, o.s.c.q_2 ref) {
        this.parent = marketingDialogCheck;
        this.result = ref;
    }

    @Override
    public final void a(ArrayList<MarketingDialogData> arrayList) {
        MarketingDialogData match;
        o.s.c.q_2 ref = this.result;
        Intrinsics.checkNotNullExpressionValue(arrayList, "marketingDialogDatas");
        Iterator<MarketingDialogData> it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            match = it.next();
            // Stops at the first entry whose id equals the parent's dialogId; with no match the
            // holder gets null and nothing is shown.
            if (match.id == this.parent.dialogId) {
                break;
            }
        }
        ref.e = match;
        if (this.result.e != null) {
            MarketingDialogData marketingDialogData = (MarketingDialogData) this.result.e;
            Intrinsics.checkNotNull(marketingDialogData);
            SharedPreferences prefs = this.parent.controller.prefs;
            Intrinsics.checkNotNullParameter(prefs, "pref");
            // A missing key yields Long.MAX_VALUE, which is never below the current time, so the
            // else branch records now and the day count stays 0.
            long firstOpenTime = prefs.getLong("time_on_first_open", Long.MAX_VALUE);
            long currentTimeMillis = System.currentTimeMillis();
            int daysSinceFirstOpen = 0;
            // Integer division floors the gap before rounding: 200,000,000 ms / 86,400,000 gives 2
            // days. A stored time at or after now, such as after a clock change, is overwritten
            // with now.
            if (firstOpenTime < currentTimeMillis) {
                // whole days since the first open
                daysSinceFirstOpen = Math.round((currentTimeMillis - firstOpenTime) / 86400000);
            } else {
                prefs.edit().putLong("time_on_first_open", currentTimeMillis).apply();
            }
            MarketingDialogController marketingDialogController = this.parent.controller;
            DataSupplier dataSupplier = marketingDialogController.dataSupplier;
            Context appContext = marketingDialogController.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
            if (marketingDialogData.shouldShow(daysSinceFirstOpen, dataSupplier, appContext)) {
                Object found = this.result.e;
                Intrinsics.checkNotNull(found);
                this.parent.controller.showMarketingDialog((MarketingDialogData) found);
            }
        }
    }
}
