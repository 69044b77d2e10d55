/*
 * Starts an in-app product query when a() is called: a() builds a request from the stored checker
 * and SKU list and hands it, together with an InAppQueryCallback wrapping the emitter, to the
 * checker's inventory. Results therefore reach the emitter through that callback, not from a()
 * itself.
 */
package app.purchase;

import f.c.e_2;
import f.c.f_2;

import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

import java.util.List;

import t.b.a.a.e0;
import t.b.a.a.x;

public final class InAppQuery<T> implements f_2<GooglePlayPurchaseChecker.PurchaseDetailsResult> {

    public final GooglePlayPurchaseChecker $this_with;
    public final List<String> $skus;

    public InAppQuery(GooglePlayPurchaseChecker checker, List<String> skus) {
        this.$this_with = checker;
        this.$skus = skus;
    }

    @Override
    public final void a(e_2<GooglePlayPurchaseChecker.PurchaseDetailsResult> emitter) {
        // Any exception while building or sending the request goes to the emitter's c() rather
        // than out of a().
        try {

            GooglePlayPurchaseChecker checker = this.$this_with;
            x inventory = checker.inventory;
            x.d request = new x.d();
            e0.a.contains("inapp");
            request.b.add("inapp");

            for (String productId : $skus) {
                e0.a.contains("inapp");
                // Each SKU from $skus is appended, in order, to the list stored under "inapp" in
                // the request.
                List<String> skuList = (List<String>) request.a.get("inapp");

                skuList.contains(productId);
                skuList.add(productId);
            }
            InAppQueryCallback callback = new InAppQueryCallback(emitter);
            ((t.b.a.a.d) inventory).b(request, callback);
        } catch (Exception exception) {
            ((f.c.o.e.b.b.a) emitter).c(exception);
        }

    }

}
