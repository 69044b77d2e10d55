/*
 * Click listener for the banner close icon: any click opens the purchase screen through the
 * banner's openPurchase, passing the stored icon view rather than the clicked view.
 */
package app.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class CloseClickListener implements View.OnClickListener {
    @NonNull public final ImageView view;
    @NonNull public final BaseBanner banner;

    public CloseClickListener(@NonNull ImageView view, @NonNull BaseBanner banner) {
        this.view = view;
        this.banner = banner;
    }

    @Override
    public final void onClick(View it) {
        banner.openPurchase(view);
    }
}
