package app.purchase;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.DetailBinding;
import app.binding.VideoBinding;

import io.velbevio.App;

public final class PurchaseScreenViews {

    public final DetailBinding purchaseScreenLayoutBinding;
    public final VideoBinding purchaseScreenLayoutTikTokBinding;
	public VideoView videoView;
	public TextView priceTextView;
	public ConstraintLayout purchaseScreenConstraintLayout;
	public FrameLayout containerForBanner;
	public TextView discountEndTextView;
	public TextView notAdvertisingTextView;
	public LinearLayout buttonBuyLinearLayout;
	public TextView allFuturePremiumFeaturesTextView;
	public TextView buyHelpAppTextView;
	public TextView emailTextView;
	public TextView sizeDiscountTextView;

	/**
	 * Both bindings are inflated from the application context with no parent view.
	 */
	public PurchaseScreenViews() {
		this.purchaseScreenLayoutTikTokBinding = VideoBinding.inflate(LayoutInflater.from(App.getInstance()));
		this.purchaseScreenLayoutBinding = DetailBinding.inflate(LayoutInflater.from(App.getInstance()));
	}

	/**
	 * Points the view fields at the views of the layout the purchase screen shows: the video one
	 * when premium_screen_with_video is on, as BuyActivity chooses. notAdvertisingTextView and
	 * buyHelpAppTextView are in neither binding and stay null.
	 */
	public final void init() {
		if (App.requireRemoteConfig().getBoolean("premium_screen_with_video")) {
			VideoBinding views = this.purchaseScreenLayoutTikTokBinding;
			this.allFuturePremiumFeaturesTextView = views.titleText;
			this.buttonBuyLinearLayout = views.controlsLayout;
			this.containerForBanner = views.videoContainer;
			this.discountEndTextView = views.timeText;
			this.emailTextView = views.durationText;
			this.priceTextView = views.subtitleText;
			this.sizeDiscountTextView = views.counterText;
			this.videoView = views.videoView;
		} else {
			DetailBinding views = this.purchaseScreenLayoutBinding;
			this.allFuturePremiumFeaturesTextView = views.titleText;
			this.buttonBuyLinearLayout = views.buttonRow;
			this.containerForBanner = views.coverFrame;
			this.discountEndTextView = views.artistText;
			this.emailTextView = views.albumText;
			this.priceTextView = views.durationText;
			this.purchaseScreenConstraintLayout = views.infoLayout;
			this.sizeDiscountTextView = views.extraText;
		}
	}

	/**
	 * The view fields are never set by the constructor, so these getters return null until init()
	 * has run.
	 */
	public final TextView getPriceTextView() {
		return this.priceTextView;
	}

	public final VideoView getVideoView() {
		return this.videoView;
	}
}
