package app.purchase;

import org.solovyev.android.checkout.Billing;

/**
 * getPublicKey() returns this constant string; nothing is computed at runtime.
 */
public final class BillingPublicKeyProvider extends Billing.DefaultConfiguration {

	@Override
	public String getPublicKey() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}
}
