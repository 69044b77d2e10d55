/*
 * Bridges a Checkout inventory load to an RxJava emitter, reporting only the in-app product type:
 * it emits one ProductInfo and completes, or signals an error.
 */
package io.velbevio.buyActivity;

import io.reactivex.ObservableEmitter;

import org.solovyev.android.checkout.Inventory;

public final class InventoryLoadListener implements Inventory.Callback {
    public final ObservableEmitter<GooglePlayPurchaseChecker.ProductInfo> emitter;

    @Override
    public final void onLoaded(Inventory.Products it) {
        Inventory.Product product = it.get("inapp");
        // When billing is unsupported nothing is emitted, so the subscriber sees only the error.
        if (product.supported) {
            emitter.onNext(new GooglePlayPurchaseChecker.ProductInfo(product));
            emitter.onComplete();
        } else {
            emitter.onError(new IllegalArgumentException("Billing is not supported, user can't purchase anything"));
        }
    }

    public InventoryLoadListener(ObservableEmitter<GooglePlayPurchaseChecker.ProductInfo> emitter) {
        this.emitter = emitter;
    }
}
