package io.velbevio.buyActivity;

import android.widget.Toast;

import androidx.activity.ComponentActivity;

import io.velbevio.App;
import io.velbevio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import m.b.k.h_2;
import m.p.l_2;
import m.p.u_2;
import m.s.e_2;

import shared.core.LicenseEvent;
import shared.core.reporting.ErrorReporter;

import v.b.a.a.a;
import v.b.a.a.e0;
import v.b.a.a.f0;
import v.b.a.a.f_2;
import v.b.a.a.g;
import v.b.a.a.h0;
import v.b.a.a.n0;
import v.b.a.a.n_2;
import v.b.a.a.o_2;
import v.b.a.a.p_2;
import v.b.a.a.t0;
import v.b.a.a.t_2;
import v.b.a.a.w;
import v.b.a.a.x;

public final class GooglePlayPurchaseChecker implements l_2 {
    public static final Companion Companion = new Companion(null);
    public static final r.c billingLazy = e_2.a.c(BillingFactory.INSTANCE);
    public final String skus;
    public final WeakReference<h_2> activityRef;
    public final a checkout;
    public final x inventory;

    public GooglePlayPurchaseChecker(h_2 activity, String mSkus) {
        this.skus = mSkus;
        this.activityRef = new WeakReference<>(activity);
        f_2 billing = (f_2) billingLazy.getValue();
        a checkout = new a(activity, billing);
        this.checkout = checkout;

        // start the checkout and register it with the billing
        o_2.e_2 started = o_2.e_2.STARTED;
        synchronized (this.checkout.c) {
            this.checkout.f = started;
            f_2 startedBilling = this.checkout.b;
            synchronized (startedBilling.b) {
                if (++startedBilling.n > 0 && startedBilling.c.b()) {
                    startedBilling.c();
                }
            }
            f_2 requestsBilling = this.checkout.b;
            Object tag = this.checkout.a;
            this.checkout.e = tag == null ? (f_2.k_2) requestsBilling.f : requestsBilling.new k_2(tag, true, null);
        }
        this.checkout.a(new n_2(this.checkout));

        // create the inventory, falling back to the configured one if present
        o_2 baseCheckout = this.checkout;
        synchronized (baseCheckout.c) {
        }
        f_2.n_2 configuration = baseCheckout.b.c;
        o_2.d executor = baseCheckout.d;
        x fallback = configuration.a.a(baseCheckout, executor);
        v.b.a.a.d createdInventory;
        if (fallback == null) {
            createdInventory = new p_2(baseCheckout);
        } else {
            createdInventory = new t_2(baseCheckout, fallback);
        }
        this.inventory = createdInventory;

        // register the purchase flow for request code 51966
        n0<f0> listener = new PurchaseListener(activity);
        a flowCheckout = this.checkout;
        if ((h0) flowCheckout.g.get(51966) != null) {
            StringBuilder message = (new StringBuilder()).append("Purchase flow associated with requestCode=");
            message.append(51966);
            message.append(" already exists");
            throw new IllegalArgumentException(message.toString());
        } else {
            f_2 flowBilling = flowCheckout.b;
            w context = flowCheckout.i;
            n0 flowListener = flowBilling.d.e() ? new g(flowBilling, listener) : listener;
            h0 flow = new h0(context, 51966, flowListener, flowBilling.c.c);
            flowCheckout.g.append(51966, flow);
            activity.f_4.a(this);
        }
    }

    @u_2(m.p.g.a.ON_DESTROY)
    public final void destroy() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            m.p.n_2 lifecycle = activity.f_4;
            if (lifecycle != null) {
                lifecycle.c("removeObserver");
                lifecycle.b_3.m(this);
            }
        }

        // stop the checkout and release it from the billing
        a checkout = this.checkout;
        checkout.g.clear();
        o_2.e_2 stopped = o_2.e_2.STOPPED;
        synchronized (checkout.c) {
            if (checkout.f != o_2.e_2.INITIAL) {
                checkout.f = stopped;
            }
            if (checkout.e != null) {
                checkout.e.a();
                checkout.e = null;
            }
            if (checkout.f == stopped) {
                f_2 billing = checkout.b;
                synchronized (billing.b) {
                    if (--billing.n < 0) {
                        billing.n = 0;
                        f_2.m("Billing#onCheckoutStopped is called more than Billing#onCheckoutStarted");
                    }
                    if (billing.n == 0 && billing.c.b()) {
                        billing.f();
                    }
                }
            }
            return;
        }
    }

    @u_2(m.p.g.a.ON_STOP)
    public final void stop() {
        // cancel all pending inventory loads
        v.b.a.a.d loadingInventory = (v.b.a.a.d) this.inventory;
        boolean hasTasks;
        synchronized (loadingInventory.a_5) {
            hasTasks = !loadingInventory.c.isEmpty();
        }
        if (hasTasks) {
            v.b.a.a.d taskInventory = (v.b.a.a.d) this.inventory;
            ArrayList tasks;
            synchronized (taskInventory.a_5) {
                tasks = new ArrayList<>(taskInventory.c);
            }
            for (v.b.a.a.d.b task : (ArrayList<v.b.a.a.d.b>) tasks) {
                Object lock = taskInventory.a_5;
                synchronized (lock) {
                    task.c = null;
                    taskInventory.c.remove(task);
                }
            }
        }
    }

    public final f.c.d<ProductInfo> queryInventory(final List<String> addSkus) {
        f.c.f_2 source = new f.c.f_2() {
            @Override
            public final void a(f.c.e_2 emitter) {
                try {
                    x inventory = GooglePlayPurchaseChecker.this.inventory;
                    x.d request = new x.d();
                    e0.a.contains("inapp");
                    request.b.add("inapp");
                    for (String sku : addSkus) {
                        e0.a.contains("inapp");
                        List<String> requestedSkus = request.a.get("inapp");
                        requestedSkus.contains(sku);
                        requestedSkus.add(sku);
                    }

                    InventoryLoadListener listener = new InventoryLoadListener(emitter);
                    ((v.b.a.a.d) inventory).b(request, listener);
                } catch (Exception e) {
                    ((f.c.o.e.b.b.a) emitter).c(e);
                }
            }
        };
        f.c.o.b.b.a(source, "source is null");
        f.c.o.e.b.b<ProductInfo> observable = new f.c.o.e.b.b<>(source);
        return observable;
    }

    public static final h_2 activityOf(GooglePlayPurchaseChecker checker) {
        return checker.getActivity();
    }

    public final h_2 getActivity() {
        h_2 activity = this.activityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public static final class Companion {
        public Companion(r.s.c.f_2 marker) {
        }
    }

    public static final class ProductInfo {
        public final x.b product;

        public final t0.b getSkuDetail(String sku) {
            t0.b detail = null;
            if (sku == null) {
                return detail;
            } else if (this.isPurchased(sku)) {
                return detail;
            } else {
                Iterator<t0> iterator = this.product.d.iterator();
                t0 found;
                do {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                } while (!found.a_5.b.equals(sku));
                if (found != null) {
                    detail = found.c;
                }
                return detail;
            }
        }

        public final boolean isPurchased(String sku) {
            x.b product = this.product;
            f0.a purchasedState = f0.a.PURCHASED;
            Iterator<f0> iterator = product.c.iterator();

            f0 match = null;
            while (iterator.hasNext()) {
                f0 candidate = iterator.next();
                if (candidate.a_5.equals(sku) && candidate.c == purchasedState) {
                    match = candidate;
                    break;
                }
            }
            return match == null;
        }

        public ProductInfo(x.b product) {
            this.product = product;
        }
    }

    public static class PurchaseListener implements n0 {
        public final h_2 activity;

        @Override
        public void a(Object purchase) {
            App.getPreferences().edit().putBoolean("velbevio_license_bought", true).apply();
            v.a.a.c.b().f(LicenseEvent.PREMIUM);
        }

        public PurchaseListener(h_2 activity) {
            this.activity = activity;
        }

        @Override
        public void v(int response, Exception e) {
            h_2 activity = this.activity;
            Toast.makeText(activity, activity.getResources().getString(R.string.error_purchase), 0).show();
            ErrorReporter.report(e);
        }
    }
}
