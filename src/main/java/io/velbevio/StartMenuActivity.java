package io.velbevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.gms.ads.AdSize;

import app.banner.model.BannerRequest;
import app.banner.model.BannerState;
import app.binding.StartElementBinding;
import app.media.UiUtils;
import io.velbevio.ads.AdController;

/**
 * The launcher: one start_element tile for each of the app's screens.
 */
public class StartMenuActivity extends AppCompatActivity {
    private static final int BANNER_ID = 1;

    AdController adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_menu);
        GridLayout grid = findViewById(R.id.gridLayout);
        addTile(grid, R.string.start_screen_settings, R.drawable.ic_start_settings, SettingsActivity.class, false);
        adController = loadAdBanner(this, findViewById(R.id.bannerContainer), R.string.banner_ad_unit_start);
    }

    /**
     * Puts a banner (an ad, or the app's promo while none loads) into a screen's banner container,
     * for free users only; the controller follows the screen's lifecycle.
     */
    public static AdController loadAdBanner(AppCompatActivity activity, ViewGroup container, int adUnitId) {
        if (App.getPreferences().getBoolean("velbevio_license_bought", false)) {
            return null;
        }
        AdController controller = new AdController(activity, activity.getLifecycle());
        controller.loadBanner(BANNER_ID, new BannerRequest(adUnitId,
                new AdController.AdSpec.SizedAdSpec(AdSize.BANNER), (bannerId, event) -> {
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
        tile.littleStellioFrame.setVisibility(badge ? View.VISIBLE : View.GONE);
        tile.rootView.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        // Inflated without a parent, the tile takes its size here.
        int size = getResources().getDimensionPixelSize(R.dimen.start_tile_size);
        grid.addView(tile.rootView, size, size);
    }
}
