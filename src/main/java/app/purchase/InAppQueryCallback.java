package app.purchase;

import f.c.e_2;

import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

import t.b.a.a.e0;
import t.b.a.a.x;

public final class InAppQueryCallback implements x.a {

    public final e_2<GooglePlayPurchaseChecker.PurchaseDetailsResult> $emitter;

    public InAppQueryCallback(e_2<GooglePlayPurchaseChecker.PurchaseDetailsResult> $emitter) {
        this.$emitter = $emitter;
    }

    @Override
    public final void a(x.c it) {
        e0.a.contains("inapp");
        x.b product = (x.b) it.e.get("inapp");
        // If product.b is false, an IllegalArgumentException goes to c() and nothing is emitted.
        // Otherwise one result wrapping the product is emitted, followed by b().
        if (!product.b) {
            e_2 emitter = this.$emitter;
            IllegalArgumentException exception = new IllegalArgumentException("Billing is not supported, user can't purchase anything");
            ((f.c.o.e.b.b.a) emitter).c(exception);

        } else {
            e_2 emitter = this.$emitter;
            GooglePlayPurchaseChecker.PurchaseDetailsResult previous = new GooglePlayPurchaseChecker.PurchaseDetailsResult(product);
            ((f.c.o.e.b.b.a) emitter).d(previous);
            ((f.c.o.e.b.b.a) this.$emitter).b();
        }
    }

}
