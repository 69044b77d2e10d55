/*
 * Ties an AppCompatActivity to in-app billing: the constructor starts an ActivityCheckout on one
 * shared Billing, builds its Inventory and registers a purchase flow whose listener records a
 * bought license. Lifecycle callbacks cancel loads on stop and stop the checkout on destroy.
 * queryInventory wraps one Inventory load in an Observable that emits a ProductInfo, which answers
 * purchase and price questions per SKU.
 */
package io.velbevio.buyActivity;

import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.crash.CrashLog;
import app.main.LicenseTier;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.velbevio.App;
import io.velbevio.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

public final class GooglePlayPurchaseChecker implements LifecycleObserver {
    public static final Companion Companion = new Companion(null);
    /**
     * Created by BillingFactory on first access and then shared by every checker.
     */
    public static final Lazy<Billing> billingLazy = LazyKt.lazy(BillingFactory.INSTANCE);
    public final String skus;
    /**
     * Held weakly so this observer does not keep a destroyed activity alive; read it through
     * getActivity.
     */
    public final WeakReference<AppCompatActivity> activityRef;
    public final ActivityCheckout checkout;
    public final Inventory inventory;

    public GooglePlayPurchaseChecker(AppCompatActivity activity, String mSkus) {
        this.skus = mSkus;
        this.activityRef = new WeakReference<>(activity);
        Billing billing = billingLazy.getValue();
        ActivityCheckout checkout = Checkout.forActivity(activity, billing);
        this.checkout = checkout;

        // start the checkout and register it with the billing
        this.checkout.start();

        // create the inventory, falling back to the configured one if present
        this.inventory = this.checkout.makeInventory();

        // register the purchase flow for request code 51966
        RequestListener<Purchase> listener = new PurchaseListener(activity);
        // Unlike activityRef, the listener holds the activity strongly so its error toast can use
        // it.
        this.checkout.createPurchaseFlow(51966, listener);
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Detaches this observer, then stops the checkout; after this the checker's checkout is no
     * longer running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
        }

        // stop the checkout and release it from the billing
        this.checkout.stop();
    }

    /**
     * Runs on every stop, so an inventory callback still pending when the activity leaves the
     * foreground is dropped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void stop() {
        // cancel all pending inventory loads
        this.inventory.cancel();
    }

    /**
     * Cold: nothing loads until subscription, and each subscriber sends its own request to the
     * shared inventory, then receives one ProductInfo or an error.
     */
    public final Observable<ProductInfo> queryInventory(final List<String> addSkus) {
        ObservableOnSubscribe<ProductInfo> source = new ObservableOnSubscribe<ProductInfo>() {
            @Override
            public final void subscribe(ObservableEmitter<ProductInfo> emitter) {
                try {
                    Inventory inventory = GooglePlayPurchaseChecker.this.inventory;
                    Inventory.Request request = Inventory.Request.create();
                    request.loadPurchases("inapp");
                    // With an empty list only the purchases are loaded.
                    for (String sku : addSkus) {
                        request.loadSkus("inapp", sku);
                    }

                    InventoryLoadListener listener = new InventoryLoadListener(emitter);
                    inventory.load(request, listener);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        };
        return Observable.create(source);
    }

    public static final AppCompatActivity activityOf(GooglePlayPurchaseChecker checker) {
        return checker.getActivity();
    }

    public final AppCompatActivity getActivity() {
        AppCompatActivity activity = this.activityRef.get();
        // A finishing activity counts as gone, so callers get null rather than a closing activity.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public static final class ProductInfo {
        public final Inventory.Product product;

        /**
         * Null for a null SKU, a purchased SKU or one not loaded; else the detailed price of the
         * first Sku whose id code matches. With a and b loaded and none bought, getSkuDetail("b")
         * gives b's price.
         */
        public final Sku.Price getSkuDetail(String sku) {
            Sku.Price detail = null;
            if (sku == null) {
                return detail;
            } else if (this.isPurchased(sku)) {
                return detail;
            } else {
                Iterator<Sku> iterator = this.product.getSkus().iterator();
                Sku found;
                // found ends null when the iterator runs out, which the check below uses to tell
                // no match from a match.
                do {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                } while (!found.id.code.equals(sku));
                if (found != null) {
                    detail = found.detailedPrice;
                }
                return detail;
            }
        }

        /**
         * A purchase in any state other than PURCHASED does not count.
         */
        public final boolean isPurchased(String sku) {
            Inventory.Product product = this.product;
            Purchase.State purchasedState = Purchase.State.PURCHASED;
            Iterator<Purchase> iterator = product.getPurchases().iterator();

            Purchase match = null;
            while (iterator.hasNext()) {
                Purchase candidate = iterator.next();
                if (candidate.sku.equals(sku) && candidate.state == purchasedState) {
                    match = candidate;
                    break;
                }
            }
            return match != null;
        }

        public ProductInfo(Inventory.Product product) {
            this.product = product;
        }
    }

    public static class PurchaseListener implements RequestListener<Purchase> {
        public final AppCompatActivity activity;

        @Override
        public void onSuccess(Purchase purchase) {
            // Any successful purchase sets the flag, whatever its SKU; apply updates the in-memory
            // preferences at once, so EventBus subscribers already read true.
            App.getPreferences().edit().putBoolean("velbevio_license_bought", true).apply();
            EventBus.getDefault().post(LicenseTier.PREMIUM);
        }

        public PurchaseListener(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int response, Exception e) {
            AppCompatActivity activity = this.activity;
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, activity.getResources().getString(R.string.error_purchase), 0).show();
            CrashLog.logError(e);
        }
    }
}
