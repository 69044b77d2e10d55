package io.velbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.premium.DiscountPeriod;
import app.main.PurchaseRestoreListener;
import app.premium.FreeActionCounter;



import io.velbevio.buyActivity.BuyActivity;
import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PremiumTest {

    private static boolean licensed() {
        return App.getSharedPref().getBoolean("velbevio_license_bought", false);
    }

    @Test
    public void purchaseScreenOpensFromStartWithLimitText() {
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        assertTrue(StartMenuActivityTest.tile(start, R.string.start_screen_premium).performClick());
        Intent next = shadowOf(start).getNextStartedActivity();
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView limit = buy.findViewById(R.id.allFuturePremiumFeaturesTextView);
        assertEquals(buy.getString(R.string.buy_screen_no_restrictions_one) + " 3 "
                + buy.getString(R.string.buy_screen_no_restrictions_two), limit.getText().toString());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.videoView).getVisibility());
        // the background music plays; a tap on the banner pauses it
        assertTrue(buy.getMusicPlayer().isPlaying());
        assertTrue(buy.findViewById(R.id.containerForBanner).performClick());
        assertFalse(buy.getMusicPlayer().isPlaying());
    }

    @Test
    public void storeAnswersUnpaidAndOnlyAPurchaseCallUnlocks() {
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // the restore found no purchase
        assertFalse(licensed());
        assertEquals(View.VISIBLE, start.findViewById(R.id.bannerContainer).getVisibility());

        BuyActivity buy = Robolectric.setupActivity(BuyActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, buy.findViewById(R.id.priceTextView).getVisibility());
        assertTrue(buy.findViewById(R.id.buttonBuyLinearLayout).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(buy.getString(R.string.error_purchase), ShadowToast.getTextOfLatestToast());
        assertFalse(licensed());

        // a purchase that the store confirmed: the licence is kept and the start screen is told
        new GooglePlayPurchaseChecker.PurchaseListener(buy).onSuccess(null);
        assertTrue(licensed());
        assertEquals(View.GONE, start.findViewById(R.id.bannerContainer).getVisibility());
    }

    @Test
    public void isPurchasedTellsBoughtFromNotBoughtAndRestoreUnlocksBought() throws Exception {
        Constructor<Inventory.Product> newProduct = Inventory.Product.class.getDeclaredConstructor(String.class, boolean.class);
        newProduct.setAccessible(true);
        Inventory.Product product = newProduct.newInstance("inapp", true);
        Constructor<Purchase> newPurchase = Purchase.class.getDeclaredConstructor(String.class, String.class);
        newPurchase.setAccessible(true);
        Field purchases = Inventory.Product.class.getDeclaredField("mPurchases");
        purchases.setAccessible(true);
        ((List<Purchase>) purchases.get(product)).add(newPurchase.newInstance(
                "{\"productId\":\"velbevio_premium\",\"purchaseState\":0,\"purchaseTime\":1}", ""));
        ((List<Purchase>) purchases.get(product)).add(newPurchase.newInstance(
                "{\"productId\":\"velbevio_premium_discount_50\",\"purchaseState\":2,\"purchaseTime\":1}", ""));
        GooglePlayPurchaseChecker.ProductInfo info = new GooglePlayPurchaseChecker.ProductInfo(product);
        assertTrue(info.isPurchased("velbevio_premium"));
        assertFalse(info.isPurchased("velbevio_premium_discount_50"));

        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        new PurchaseRestoreListener<>(start).accept(new GooglePlayPurchaseChecker.ProductInfo(newProduct.newInstance("inapp", true)));
        assertFalse(licensed());
        new PurchaseRestoreListener<>(start).accept(info);
        assertTrue(licensed());
        assertEquals(View.GONE, start.findViewById(R.id.bannerContainer).getVisibility());
    }

    @Test
    public void dailyLimitBlocksAndOpensPurchaseScreenUntilANewDay() {
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        for (int i = 0; i < 3; i++) {
            assertFalse(FreeActionCounter.canUseFreeAction(start));
        }
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(FreeActionCounter.canUseFreeAction(start));
        assertEquals(BuyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        App.getSharedPref().edit().putString("free_actions_day", "2000-01-01").apply();
        assertFalse(FreeActionCounter.canUseFreeAction(start));
    }

    @Test
    public void premiumUserIsNeverStopped() {
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        start.applyLicenseState(true);
        for (int i = 0; i < 5; i++) {
            assertFalse(FreeActionCounter.canUseFreeAction(start));
        }
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void discountLastsTwentyFourHoursWithItsCountdown() {
        long now = System.currentTimeMillis();
        App.getSharedPref().edit().putLong("start_time_discount", now - 23 * 3600_000L).apply();
        assertTrue(DiscountPeriod.INSTANCE.isDiscountActive());
        App.getSharedPref().edit().putLong("start_time_discount", now - 24 * 3600_000L - 1000).apply();
        assertFalse(DiscountPeriod.INSTANCE.isDiscountActive());

        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class,
                new Intent().putExtra("showDiscountScreen", "showDiscountScreen")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.sizeDiscountTextView).getVisibility());
        TextView countdown = buy.findViewById(R.id.discountEndTextView);
        assertEquals(buy.getString(R.string.buy_screen_discount_end_time_text_view) + " 23h 59m 57 s", countdown.getText().toString());
    }
}
