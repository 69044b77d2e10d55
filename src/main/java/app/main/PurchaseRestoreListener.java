/*
 * Consumes a purchase-check result on the start screen. If either the regular or the half-price
 * premium product is reported as purchased, it hides the ad banner and switches the activity to
 * the premium licence state; otherwise nothing changes.
 */
package app.main;

import io.reactivex.functions.Consumer;

import io.velbevio.StartMenuActivity;
import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

public final class PurchaseRestoreListener<T> implements Consumer<Object> {
    public final StartMenuActivity activity;

    public PurchaseRestoreListener(StartMenuActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void accept(Object obj) {
        // The value is cast without a check, so a result of any other type throws
        // ClassCastException.
        GooglePlayPurchaseChecker.ProductInfo result = (GooglePlayPurchaseChecker.ProductInfo) obj;
        if (result.isPurchased("velbevio_premium") || result.isPurchased("velbevio_premium_discount_50")) {
            this.activity.hideAdBanner();
            this.activity.applyLicenseState(true);
        }
    }
}
