package app.purchase;

import android.widget.Toast;

import app.crash.CrashLog;
import app.crash.Logger;

import io.velbevio.R;
import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

import k.b.c.h;

import t.b.a.a.f_2;
import t.b.a.a.h0;
import t.b.a.a.i;
import t.b.a.a.i0;
import t.b.a.a.o_2;

public final class PurchaseFlowCallback extends o_2.b {

    public final GooglePlayPurchaseChecker $this_run;

    public PurchaseFlowCallback(GooglePlayPurchaseChecker checker) {
        super();
        this.$this_run = checker;
    }

    @Override
    public void a(i requests) {
        try {
            GooglePlayPurchaseChecker checker = this.$this_run;
            String sku = checker.sku;
            // The flow must already be registered under key 51966; a missing entry throws, and the
            // exception is handled by the catch below.
            h0 purchaseFlow = checker.checkout.g.get(51966);
            if (purchaseFlow == null) {
                throw new IllegalArgumentException("Purchase flow doesn't exist. Have you forgotten to create it?");
            }

            // A requests value of another type throws ClassCastException, which is also handled
            // below.
            f_2.k_2 checker2 = (f_2.k_2) requests;

            checker2.this$0.e(
                    new i0(
                            "inapp",
                            sku,
                            null
                    ),
                    checker2.b(purchaseFlow),
                    checker2.a
            );

        } catch (Exception exception) {
            // Every failure is logged. The long toast appears only while the activity is still
            // available, and nothing is rethrown.
            GooglePlayPurchaseChecker checker = this.$this_run;
            h activity = checker.getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.buy_screen_error_purchase, 1).show();
            }

            Logger logger = CrashLog.logger;
            logger.log("velbevio", "ERROR", exception);
        }

    }

}
