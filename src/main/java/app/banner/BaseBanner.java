/*
 * Base for banner ad views: subclasses load, show and request ads, while this class holds shared
 * state. Each show or hide is reported to the AdEventListener as a BannerState tagged with
 * bannerId. A rotating bannerIndex is kept in SharedPreferences per banner id, so the promo
 * rotation survives restarts. addCloseImage attaches a close icon whose click, like openPurchase,
 * starts BuyActivity.
 */
package app.banner;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.ads.AdEventListener;
import app.banner.model.BannerState;
import app.marketing.DimensionUtils;
import app.premium.PrefsHolder;

import io.velbevio.R;
import io.velbevio.buyActivity.BuyActivity;

public abstract class BaseBanner<VIEW_TYPE extends View> {
    public static final int CLOSE_PADDING = DimensionUtils.dpToPx(15);

    public final AdEventListener listener;
    public final Context appContext;
    public final int adUnitIdRes;
    public final int bannerId;
    public int bannerIndex;
    /**
     * Null until the first showAd or hideAd call. After that it is TRUE if the ad was last shown
     * and FALSE if it was last hidden.
     */
    public Boolean isShown;
    public VIEW_TYPE bannerView;
    public final LayoutInflater inflater;

    public BaseBanner(
            int bannerId,
            Context context,
            AdEventListener onBannerEventListener,
            int adUnitIdRes) {
        this.bannerId = bannerId;
        this.appContext = context;
        this.listener = onBannerEventListener;
        this.adUnitIdRes = adUnitIdRes;
        this.inflater = LayoutInflater.from(context);

        // Resumes the rotation where it last stopped for this banner id, under the key
        // "<bannerId>_default_banner_index", starting at 0 the first time.
        this.bannerIndex = PrefsHolder.prefs.getInt(bannerId + "_default_banner_index", 0);
    }

    public abstract void load();
    public abstract void show();
    public void onResume() {}
    public void onPause() {}
    public abstract boolean isAdLoading();
    public abstract void requestAd();
    public abstract void showNextPromo();

    public void destroyAd() {}

    @NonNull
    public final FrameLayout addCloseImage(@NonNull FrameLayout container) {
        ImageView closeImage = new ImageView(container.getContext());
        closeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImage.setImageResource(R.drawable.banner_premium_ic_close);
        // Padding only on the left and bottom enlarges the tap area away from the top-right
        // corner, where the RIGHT gravity pins the icon.
        closeImage.setPadding(CLOSE_PADDING, 0, 0, CLOSE_PADDING);
        closeImage.setOnClickListener(new CloseClickListener(closeImage, this));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;

        container.addView(closeImage, lp);
        return container;
    }

    /**
     * Returns the current index and advances the stored one, wrapping to 0 once it passes 1000.
     * For example, at 1000 it returns 1000 and saves 0. Because apply() writes asynchronously, the
     * in-memory field is what later calls read.
     */
    public final int nextBannerIndex() {
        int lastItem = this.bannerIndex++;
        if (this.bannerIndex > 1000) this.bannerIndex = 0;
        PrefsHolder.prefs.edit().putInt(this.bannerId + "_default_banner_index", this.bannerIndex).apply();
        return lastItem;
    }

    public final void showAd(@NonNull View adView) {
        // A repeat show reports LoadedState. The first show, a show after a hide, or a show while
        // the state is still null reports LoadingState and marks the banner shown.
        if (Objects.equals(isShown, Boolean.TRUE)) {
            listener.onEvent(bannerId, new BannerState.LoadedState(adView));
        } else {
            isShown = true;
            listener.onEvent(bannerId, new BannerState.LoadingState(adView));
        }
    }

    public final void hideAd(@NonNull View adView) {
        // Mirrors showAd: a repeat hide reports ReadyState. Otherwise, including when the state is
        // still null, the banner is marked hidden and DefaultState is reported.
        if (Objects.equals(isShown, Boolean.FALSE)) {
            listener.onEvent(bannerId, new BannerState.ReadyState(adView));
        } else {
            isShown = false;
            listener.onEvent(bannerId, new BannerState.DefaultState(adView));
        }
    }

    public final void openPurchase(@NonNull View view) {
        appContext.startActivity(new Intent(appContext, BuyActivity.class));
    }
}
