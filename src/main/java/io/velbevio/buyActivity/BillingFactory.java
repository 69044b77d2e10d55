/*
 * Builds a Billing from the App instance and a new BillingPublicKeyProvider as a no-argument
 * Kotlin function; its INSTANCE feeds a lazy, deferring creation to first use.
 */
package io.velbevio.buyActivity;

import io.velbevio.App;

import app.purchase.BillingPublicKeyProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.solovyev.android.checkout.Billing;

public final class BillingFactory extends Lambda<Billing> implements Function0<Billing> {
    public static final BillingFactory INSTANCE = new BillingFactory();

    @Override
    public Billing invoke() {
        App app = App.getInstance();
        BillingPublicKeyProvider configuration = new BillingPublicKeyProvider();
        return new Billing(app, configuration);
    }

    public BillingFactory() {
        // 0 is the lambda's arity, matching Function0's no-argument invoke.
        super(0);
    }
}
