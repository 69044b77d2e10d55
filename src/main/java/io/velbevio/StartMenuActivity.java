package io.velbevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;

import app.banner.model.BannerRequest;
import app.banner.model.BannerState;
import app.binding.StartElementBinding;
import app.marketing.AppDataSupplier;
import app.marketing.MarketingDialogController;
import app.main.LicenseTier;
import app.main.NoOpErrorListener;
import app.main.PurchaseRestoreListener;
import app.media.UiUtils;
import io.velbevio.ads.AdController;
import io.velbevio.buyActivity.BuyActivity;
import io.velbevio.buyActivity.GooglePlayPurchaseChecker;

/**
 * The launcher: one start_element tile for each of the app's screens.
 */
public class StartMenuActivity extends AppCompatActivity {
    /**
     * The same ID serves every screen's banner; each screen has its own controller.
     */
    private static final int BANNER_ID = 1;

    /**
     * Null for premium users.
     */
    AdController adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_menu);
        GridLayout grid = findViewById(R.id.gridLayout);
        addTile(grid, R.string.start_screen_all_music, R.drawable.ic_start_all_music, io.velbevio.allMusic.AllMusicActivity.class, false);
        addTile(grid, R.string.start_screen_my_ringtones, R.drawable.ic_start_my_ringtones, io.velbevio.ringtonesScreen.RingtonesActivity.class, false);
        addTile(grid, R.string.start_screen_folders, R.drawable.ic_start_folders, io.velbevio.foldersScreen.FolderActivity.class, false);
        addTile(grid, R.string.start_screen_contacts, R.drawable.ic_start_contacts, io.velbevio.listContacts.ListContactsActivity.class, false);
        // Only this tile shows the badge frame.
        addTile(grid, R.string.cache_vk_list, R.drawable.ic_start_cache_vk, io.velbevio.cacheVk.CacheVkActivity.class, true);
        addTile(grid, R.string.start_screen_settings, R.drawable.ic_start_settings, SettingsActivity.class, false);
        MarketingDialogController marketing = new MarketingDialogController(this, App.getPreferences(), 1,
                new AppDataSupplier(this));
        // Skipped when the activity is recreated, so a rotation does not load the dialogs again.
        if (savedInstanceState == null) {
            // Fresh dialogs from the server are checked at once; without the server, the cached ones.
            marketing.loadData(false);
        }
        // Called on every start; a preference flag makes it act only once.
        enqueueReminderOnce();
        // Purchase restore: the store's inventory of both products decides the licence.
        new GooglePlayPurchaseChecker(this, "velbevio_premium")
                .queryInventory(Arrays.asList("velbevio_premium", "velbevio_premium_discount_50"))
                .subscribe(new PurchaseRestoreListener<>(this), NoOpErrorListener.INSTANCE);
        // Unregistered in onDestroy, not onStop, so a purchase made on the purchase screen still
        // reaches this screen.
        EventBus.getDefault().register(this);
        // Null for premium users. For free users, the banner is hidden later by a PREMIUM event.
        adController = loadAdBanner(this, findViewById(R.id.bannerContainer), R.string.banner_ad_unit_start);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A purchase made on the purchase screen. */
    @Subscribe
    public void onLicenseEvent(LicenseTier event) {
        // Only PREMIUM hides the banner; other tiers leave it.
        if (event == LicenseTier.PREMIUM) {
            hideAdBanner();
        }
    }

    public void hideAdBanner() {
        // Only the container is hidden; the controller is left as it is.
        findViewById(R.id.bannerContainer).setVisibility(View.GONE);
    }

    /** Keeps the licence where the free-use limit and the ads read it. */
    public void applyLicenseState(boolean premium) {
        // apply writes in the background, but later reads of these preferences see the new value
        // at once.
        App.getPreferences().edit().putBoolean("velbevio_license_bought", premium).apply();
    }

    /**
     * The first start schedules the discount reminder for a day later; later starts leave it.
     */
    private void enqueueReminderOnce() {
        if (!App.getSharedPref().getBoolean("reminder_enqueued", false)) {
            // KEEP leaves a reminder already queued under this name untouched. The first run is
            // one day after the first start.
            WorkManager.getInstance(this).enqueueUniqueWork("reminder", ExistingWorkPolicy.KEEP,
                    new OneTimeWorkRequest.Builder(WorkerForSendBroadcast.class).setInitialDelay(1, TimeUnit.DAYS).build());
            // The flag is never cleared here, so the reminder is scheduled at most once per
            // install of the preferences.
            App.getSharedPref().edit().putBoolean("reminder_enqueued", true).apply();
        }
    }

    /**
     * Puts a banner (an ad, or the app's promo while none loads) into a screen's banner container,
     * for free users only; the controller follows the screen's lifecycle.
     */
    public static AdController loadAdBanner(AppCompatActivity activity, ViewGroup container, int adUnitId) {
        // Premium: no controller and no banner, and the caller gets null.
        if (App.getPreferences().getBoolean("velbevio_license_bought", false)) {
            return null;
        }
        // Takes the screen's lifecycle, so the controller follows the screen.
        AdController controller = new AdController(activity, activity.getLifecycle());
        controller.loadBanner(BANNER_ID, new BannerRequest(adUnitId,
                new AdController.AdSpec.SizedAdSpec(AdSize.BANNER), (bannerId, event) -> {
                    // Only view-state events change the container; other events are ignored.
                    if (event instanceof BannerState.ViewState) {
                        UiUtils.INSTANCE.replaceOne(container, ((BannerState.ViewState) event).adView);
                    }
                }, null, null, true, false, 0));
        return controller;
    }

    private void addTile(GridLayout grid, int textId, int iconId, Class<? extends Activity> screen, boolean badge) {
        StartElementBinding tile = StartElementBinding.inflate(getLayoutInflater());
        tile.startActivityElementTextView.setText(textId);
        tile.startActivityElementImageView.setImageResource(iconId);
        // The small frame shows only where badge is true.
        tile.littleStellioFrame.setVisibility(badge ? View.VISIBLE : View.GONE);
        // Each tile opens its screen with a plain intent, with no extras.
        tile.rootView.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        // Inflated without a parent, the tile takes its size and margins here.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Square tiles: width and height come from one dimension.
        params.width = params.height = getResources().getDimensionPixelSize(R.dimen.start_tile_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.start_tile_margin);
        params.setMargins(margin, margin, margin, margin);
        grid.addView(tile.rootView, params);
    }
}
