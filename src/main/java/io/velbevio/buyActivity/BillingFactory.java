package io.velbevio.buyActivity;

import io.velbevio.App;

import r.s.b.a;
import r.s.c.j;

import shared.core.billing.BillingConfiguration;

import v.b.a.a.f_2;

public final class BillingFactory extends j implements a<f_2> {
    public static final BillingFactory INSTANCE = new BillingFactory();

    @Override
    public f_2 a() {
        App app = App.getInstance();
        BillingConfiguration configuration = new BillingConfiguration();
        return new f_2(app, configuration);
    }

    public BillingFactory() {
        super(0);
    }
}
