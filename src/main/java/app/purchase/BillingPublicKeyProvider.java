package app.purchase;

import t.b.a.a.f_2;

/**
 * d() returns this constant string; nothing is computed at runtime.
 */
public final class BillingPublicKeyProvider extends f_2.h {

	@Override
	public String d() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}
}
