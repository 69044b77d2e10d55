/*
 * Kotlin function-reference object bound to an AdMobBanner. Invoking it with a View calls that
 * banner's openPurchase, which opens the purchase screen. Wrapped in FunctionClickListener, it can
 * serve as a click handler.
 */
package app.banner;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseClickHandler extends FunctionReference implements Function1 {
    public PurchaseClickHandler(AdMobBanner it) {
        super(1, it, AdMobBanner.class, "toPurchaseActivity", "toPurchaseActivity(Landroid/view/View;)V", 0);
    }

    @Override
    public Object invoke(@NotNull Object p1) {
        // Fails on a null argument, and the cast throws if the argument is not a View.
        Intrinsics.checkParameterIsNotNull(p1, "p1");
        ((AdMobBanner)this.receiver).openPurchase((View) p1);
        return Unit.INSTANCE;
    }
}
