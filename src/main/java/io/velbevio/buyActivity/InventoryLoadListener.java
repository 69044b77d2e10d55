package io.velbevio.buyActivity;

import f.c.e_2;
import f.c.o.e.b.b;

import v.b.a.a.e0;
import v.b.a.a.x;

public final class InventoryLoadListener implements x.a {
    public final e_2 emitter;

    @Override
    public final void a(x.c it) {
        e0.a.contains("inapp");
        x.b product = it.e.get("inapp");
        if (product.b) {
            ((b.a) emitter).d(new GooglePlayPurchaseChecker.ProductInfo(product));
            ((b.a) emitter).b();
        } else {
            ((b.a) emitter).c(new IllegalArgumentException("Billing is not supported, user can't purchase anything"));
        }
    }

    public InventoryLoadListener(e_2 emitter) {
        this.emitter = emitter;
    }
}
