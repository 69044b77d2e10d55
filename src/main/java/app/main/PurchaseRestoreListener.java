package app.main;

import f.c.n.b;

import io.velbevio.StartMenuActivity;
import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

/**
 * Restores premium when either the full-price or the discounted product is found as purchased.
 */
public final class PurchaseRestoreListener<T> implements b {
    public final StartMenuActivity activity;

    public PurchaseRestoreListener(StartMenuActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void a(Object obj) {
        GooglePlayPurchaseChecker.PurchaseDetailsResult result = (GooglePlayPurchaseChecker.PurchaseDetailsResult) obj;
        // Both product ids unlock the same premium state.
        if (result.isPurchased("velbevio_premium") || result.isPurchased("velbevio_premium_discount_50")) {
            this.activity.hideAdBanner();
            this.activity.applyLicenseState(true);
        }
    }
}
