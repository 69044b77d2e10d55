/*
 * Closed hierarchy of banner states whose private constructor allows only the nested classes as
 * subtypes. View states carry the ad view that BaseBanner passes when it shows or hides an ad.
 * Error states are built from the Throwable that caused them.
 */
package app.banner.model;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class BannerState {
    private BannerState() {
    }

    /**
     * Reported by hideAd when the banner was already hidden.
     */
    public static final class ReadyState extends BannerState.ViewState {
        public ReadyState(@NonNull View adView) {
            super(adView);
        }
    }

    /**
     * Reported by hideAd when the banner changes from shown or unset to hidden.
     */
    public static final class DefaultState extends BannerState.ViewState {
        public DefaultState(@NonNull View adView) {
            super(adView);
        }
    }

    /**
     * Reported by showAd when the banner was already shown.
     */
    public static final class LoadedState extends BannerState.ViewState {
        public LoadedState(@NonNull View adView) {
            super(adView);
        }
    }

    /**
     * Reported by showAd when the banner changes from hidden or unset to shown.
     */
    public static final class LoadingState extends BannerState.ViewState {
        public LoadingState(@NonNull View adView) {
            super(adView);
        }
    }

    public static final class UnknownErrorState extends BannerState.ErrorState {
        public UnknownErrorState(@NonNull Throwable throwable) {
            super(throwable);
        }
    }

    public static final class NetworkErrorState extends BannerState.ErrorState {
        public NetworkErrorState(@NonNull Throwable throwable) {
            super(throwable);
        }
    }

    public abstract static class ErrorState extends BannerState {
        public ErrorState(@NonNull Throwable throwable) {
            super();
        }
    }

    public abstract static class ViewState extends BannerState {
        @NonNull
        public View adView;

        public ViewState(@NonNull View adView) {
            super();
            this.adView = adView;
        }
    }
}
