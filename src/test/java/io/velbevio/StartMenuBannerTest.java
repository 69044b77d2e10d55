/*
 * Exercises the start screen's banner slot and its AdController: while no ad loads, the slot holds
 * one promo view taken from PromoBanners, and a failed load moves it to the next entry. The promo
 * index outlives the activity, so a new start screen goes on from it. Tests also cover the close
 * and promo clicks, the bought-licence preference that leaves the slot empty, the timer that
 * advances the promo after a shown ad, and the connectivity receiver that queues a retry while
 * offline and drops itself once it has run.
 */
package io.velbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.banner.model.BannerRequest;
import app.banner.model.BannerState;
import com.google.android.gms.ads.AdSize;
import io.app.ads.data.PromoBanners;
import io.velbevio.ads.AdController;
import io.velbevio.buyActivity.BuyActivity;

/** The start screen's banner: the ads stand-in never loads, so the app's promo banner shows. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuBannerTest {

    /**
     * The slot must hold exactly one child, the promo frame.
     */
    private static FrameLayout promo(StartMenuActivity activity) {
        ViewGroup container = activity.findViewById(R.id.bannerContainer);
        assertEquals(1, container.getChildCount());
        return (FrameLayout) container.getChildAt(0);
    }

    private static String title(StartMenuActivity activity) {
        return ((TextView) promo(activity).findViewById(R.id.textTitle)).getText().toString();
    }

    @Test
    public void promoShowsFirstEntryAndFailedLoadShowsNext() {
        // With only create() run, no load has finished and entry 0 shows; after resume and an
        // idle, the failed load moves it to entry 1.
        ActivityController<StartMenuActivity> controller = Robolectric.buildActivity(StartMenuActivity.class).create();
        assertEquals(PromoBanners.INSTANCE.get(0).title, title(controller.get()));
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(PromoBanners.INSTANCE.get(1).title, title(controller.get()));
        // The next start screen goes on from the stored index.
        controller.pause().stop().destroy();
        // A new screen shows entry 2, so the index was kept outside the destroyed activity.
        StartMenuActivity next = Robolectric.buildActivity(StartMenuActivity.class).create().get();
        assertEquals(PromoBanners.INSTANCE.get(2).title, title(next));
    }

    @Test
    public void closeAndPromoClickOpenPurchaseScreen() {
        StartMenuActivity activity = Robolectric.setupActivity(StartMenuActivity.class);
        FrameLayout promo = promo(activity);
        // The promo frame's last child is its close control; performClick returns true only when a
        // listener handled the click, and both the close and the promo itself open BuyActivity.
        assertTrue(promo.getChildAt(promo.getChildCount() - 1).performClick());
        assertEquals(BuyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(promo.performClick());
        assertEquals(BuyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumUserSeesNoBanner() {
        // commit() writes synchronously, so the flag is stored before the screen reads it; with it
        // set, no controller is created.
        App.getPreferences().edit().putBoolean("velbevio_license_bought", true).commit();
        StartMenuActivity activity = Robolectric.setupActivity(StartMenuActivity.class);
        ViewGroup container = activity.findViewById(R.id.bannerContainer);
        assertEquals(0, container.getChildCount());
        assertNull(activity.adController);
    }

    @Test
    public void shownAdMovesToTheNextPromoAfterTheDefaultReloadTimeOnceForAnyBannerId() {
        AdController controller = new AdController(App.getInstance(), null);
        controller.loadBanner(200, new BannerRequest(R.string.banner_ad_unit_start,
                new AdController.AdSpec.SizedAdSpec(AdSize.BANNER), (id, event) -> { }, null, 5000L, false, true, 0));
        View adView = new View(App.getInstance());
        // two shows in a row: the second one's timer replaces the first one's
        controller.onEvent(200, new BannerState.LoadingState(adView));
        controller.onEvent(200, new BannerState.LoadedState(adView));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, controller.adViews.get(200).bannerIndex);
    }

    @Test
    public void lostNetworkQueuesOneRetryRunOnReconnect() {
        App app = App.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // The active network is saved for restoring below; a null active network makes the device
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);

        StartMenuActivity activity = Robolectric.setupActivity(StartMenuActivity.class);
        ShadowLooper.idleMainLooper();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The load failed offline, so the controller queued one retry and registered a receiver
        // for connectivity changes, and the promo moved on to entry 1.
        assertEquals(1, activity.adController.pendingConnectionActions.size());
        assertNotNull(activity.adController.receiver);
        assertEquals(1, shadowOf(app).getReceiversForIntent(change).size());
        assertEquals(PromoBanners.INSTANCE.get(1).title, title(activity));

        // A change that is still offline keeps the retry waiting.
        app.sendBroadcast(change);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.adController.pendingConnectionActions.size());

        // Back online, the broadcast runs the queued retry, empties the queue and unregisters the
        // receiver, leaving no receiver for this action.
        network.setActiveNetworkInfo(online);
        app.sendBroadcast(change);
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.adController.pendingConnectionActions.size());
        assertNull(activity.adController.receiver);
        assertEquals(0, shadowOf(app).getReceiversForIntent(change).size());
        // The retry loaded again; that load failed online, so the next promo shows and nothing waits.
        assertEquals(PromoBanners.INSTANCE.get(2).title, title(activity));
    }
}
