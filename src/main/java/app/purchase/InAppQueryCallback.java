/*
 * Receives the loaded inventory for the query InAppQuery sends and turns the "inapp" product into
 * a single Rx outcome on the emitter it was built with: either an error when billing is
 * unsupported, or one ProductInfo followed by completion.
 */
package app.purchase;

import io.reactivex.ObservableEmitter;

import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

import org.solovyev.android.checkout.Inventory;

public final class InAppQueryCallback implements Inventory.Callback {

    public final ObservableEmitter<GooglePlayPurchaseChecker.ProductInfo> $emitter;

    public InAppQueryCallback(ObservableEmitter<GooglePlayPurchaseChecker.ProductInfo> $emitter) {
        this.$emitter = $emitter;
    }

    @Override
    public final void onLoaded(Inventory.Products it) {
        // Reads only the "inapp" entry, the one product type InAppQuery puts in its request.
        Inventory.Product product = it.get("inapp");
        // If product.supported is false, an IllegalArgumentException goes to c() and nothing is emitted.
        // Otherwise one result wrapping the product is emitted, followed by onComplete().
        if (!product.supported) {
            ObservableEmitter<GooglePlayPurchaseChecker.ProductInfo> emitter = this.$emitter;
            IllegalArgumentException exception = new IllegalArgumentException("Billing is not supported, user can't purchase anything");
            emitter.onError(exception);

        } else {
            ObservableEmitter<GooglePlayPurchaseChecker.ProductInfo> emitter = this.$emitter;
            GooglePlayPurchaseChecker.ProductInfo previous = new GooglePlayPurchaseChecker.ProductInfo(product);
            emitter.onNext(previous);
            // Completing right after onNext ends the stream, so each load yields at most one
            // ProductInfo.
            this.$emitter.onComplete();
        }
    }

}
