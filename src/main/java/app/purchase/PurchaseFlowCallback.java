/*
 * Starts the purchase of the checker's SKU once billing is ready. onReady looks up the purchase
 * flow registered under a fixed request code on the checker's Checkout, then asks the billing
 * requests to buy that SKU as an in-app product through it. Any failure, including a missing flow,
 * shows a toast on the checker's activity and is logged to the crash log instead of being thrown.
 */
package app.purchase;

import android.widget.Toast;

import app.crash.CrashLog;
import app.crash.Logger;

import io.velbevio.R;
import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

import androidx.appcompat.app.AppCompatActivity;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.PurchaseFlow;

public final class PurchaseFlowCallback extends Checkout.EmptyListener {

    public final GooglePlayPurchaseChecker checker;

    public PurchaseFlowCallback(GooglePlayPurchaseChecker checker) {
        super();
        this.checker = checker;
    }

    @Override
    public void onReady(BillingRequests requests) {
        try {
            GooglePlayPurchaseChecker checker = this.checker;
            String sku = checker.skus;
            PurchaseFlow purchaseFlow = checker.checkout.getPurchaseFlow(51966);
            if (purchaseFlow == null) {
                throw new IllegalArgumentException("Purchase flow doesn't exist. Have you forgotten to create it?");
            }

            // The null argument is the developer payload, so no payload is attached to the
            // purchase.
            requests.purchase(
                    "inapp",
                    sku,
                    null,
                    purchaseFlow
            );

        } catch (Exception exception) {
            GooglePlayPurchaseChecker checker = this.checker;
            AppCompatActivity activity = checker.getActivity();
            // The activity can be null, in which case only the log entry below records the
            // failure.
            if (activity != null) {
                Toast.makeText(activity, R.string.buy_screen_error_purchase, Toast.LENGTH_LONG).show();
            }

            Logger logger = CrashLog.logger;
            logger.logError("velbevio", "ERROR", exception);
        }

    }

}
