/*
 * Decides whether the marketing dialog with a given id should be shown, based on the list of
 * dialogs passed in. If the id is in the list, it calls shouldShow straight away and shows the
 * dialog when that passes. Otherwise it subscribes to a load whose result MarketingDataSubscriber
 * checks the same way. The holder created here is handed to that subscriber, so both paths record
 * the match in one place.
 */
package app.marketing;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public final class MarketingDialogCheck extends o.s.c.k_2 implements o.s.b.l_2<ArrayList<MarketingDialogData>, o.m_2> {
    public final MarketingDialogController controller;
    public final int dialogId;

    public MarketingDialogCheck(MarketingDialogController marketingDialogController, int dialogId) {
        super(1);
        this.controller = marketingDialogController;
        this.dialogId = dialogId;
    }

    @Override
    public o.m_2 d(ArrayList<MarketingDialogData> arrayList) {
        MarketingDialogData match;
        Intrinsics.checkNotNullParameter(arrayList, "it");
        o.s.c.q_2 ref = new o.s.c.q_2();
        Iterator<MarketingDialogData> it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            match = it.next();
            if (match.id == this.dialogId) {
                break;
            }
        }
        ref.e = match;
        if (match == null) {
            // Not known yet: fetch the data and check again once it arrives
            MarketingDialogController marketingDialogController = this.controller;
            // disposables is created on first need and then reused, so each later subscription is
            // added to the same object.
            if (marketingDialogController.disposables == null) {
                marketingDialogController.disposables = new f.c.l.a();
            }
            f.c.l.a disposables = marketingDialogController.disposables;
            if (disposables != null) {
                f.c.d observable = f.c.d.a(new MarketingDataCallable<>(marketingDialogController));
                Intrinsics.checkNotNullExpressionValue(observable, "Observable.fromCallable \u2026          datas\n        }");
                disposables.c(observable.h(f.c.p.a.b).c(f.c.k.a.a.a()).e(new MarketingDataSubscriber<>(this, ref), MarketingErrorLogger.INSTANCE, f.c.o.b.a.b, f.c.o.b.a.c));
            }
            return o.m_2.a;
        }
        Intrinsics.checkNotNull(match);
        MarketingDialogController marketingDialogController = this.controller;
        DataSupplier dataSupplier = marketingDialogController.dataSupplier;
        Context appContext = marketingDialogController.appContext;
        Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
        // Integer.MAX_VALUE is passed as the day count here, whereas MarketingDataSubscriber
        // passes the days measured since the first open.
        if (match.shouldShow(Integer.MAX_VALUE, dataSupplier, appContext)) {
            Object found = ref.e;
            Intrinsics.checkNotNull(found);
            this.controller.showMarketingDialog((MarketingDialogData) found);
        }
        return o.m_2.a;
    }
}
