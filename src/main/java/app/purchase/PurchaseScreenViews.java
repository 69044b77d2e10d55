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

    public final DetailBinding binding;
    public final VideoBinding tikTokBinding;
	public VideoView videoView;
	public TextView priceTextView;
	public ConstraintLayout constraintLayout;
	public FrameLayout containerForBanner;
	public TextView discountEndTextView;
	public TextView notAdvertisingTextView;
	public LinearLayout buttonBuyLinearLayout;
	public TextView allFuturePremiumFeaturesTextView;
	public TextView buyHelpAppTextView;

	/**
	 * Both bindings are inflated from the application context with no parent view.
	 */
	public PurchaseScreenViews() {
		this.tikTokBinding = VideoBinding.inflate(LayoutInflater.from(App.getInstance()));
		this.binding = DetailBinding.inflate(LayoutInflater.from(App.getInstance()));
	}

	/**
	 * The view fields are never set by the constructor, so these getters return null until the
	 * fields are assigned.
	 */
	public final TextView getPriceTextView() {
		return this.priceTextView;
	}

	public final VideoView getVideoView() {
		return this.videoView;
	}
}
