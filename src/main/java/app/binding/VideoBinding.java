/*
 * Holds typed references to nine views of purchase_screen_layout_tik_tok, including its VideoView.
 * inflate looks views up through BindingViews.require and passes them by position to a
 * nineteen-argument constructor, which keeps root and eight others. What each field holds is set
 * by argument position, not by the parameter names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.velbevio.R;

public final class VideoBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout controlsLayout;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final VideoView videoView;

    /**
     * The durationText field comes from the linearLayout2Text argument, while the durationText
     * argument goes to counterText. videoContainer comes from footerText2, timeText from
     * linearLayout4Text and subtitleText from pauseButton.
     */
    public VideoBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull LinearLayout controlsLayout,
            @NonNull TextView headerText,
            @NonNull ImageView playButton,
            @NonNull ImageView timeText,
            @NonNull ImageView nextButton,
            @NonNull ConstraintLayout linearLayout4,
            @NonNull ConstraintLayout footerText,
            @NonNull FrameLayout footerText2,
            @NonNull TextView linearLayout4Text,
            @NonNull TextView linearLayout2Text,
            @NonNull TextView linearLayout1Text,
            @NonNull TextView linearLayout3Text,
            @NonNull TextView playButtonText,
            @NonNull TextView pauseButton,
            @NonNull TextView rewindButton,
            @NonNull TextView durationText,
            @NonNull VideoView videoView
    ) {
        this.root = root;
        this.titleText = titleText;
        this.controlsLayout = controlsLayout;
        this.videoContainer = footerText2;
        this.timeText = linearLayout4Text;
        this.durationText = linearLayout2Text;
        this.subtitleText = pauseButton;
        this.counterText = durationText;
        this.videoView = videoView;
    }

    /**
     * Inflates purchase_screen_layout_tik_tok with no parent. The views the constructor does not
     * keep are not in the layout and are passed as null.
     */
    @NonNull
    public static VideoBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast below requires the layout's root element to be a ConstraintLayout.
        View root = inflater.inflate(R.layout.purchase_screen_layout_tik_tok, null, false);
        // Through these positions, videoContainer holds containerForBanner, timeText holds
        // discountEndTextView, durationText holds emailTextView, subtitleText holds priceTextView
        // and counterText holds sizeDiscountTextView. Nulls fill six slots after
        // buttonBuyLinearLayout, three after emailTextView and one after priceTextView. Moving any
        // of them shifts every later view into a different field.
        return new VideoBinding((ConstraintLayout) root,
                BindingViews.require(root, R.id.allFuturePremiumFeaturesTextView),
                BindingViews.require(root, R.id.buttonBuyLinearLayout),
                null, null, null, null, null, null,
                BindingViews.require(root, R.id.containerForBanner),
                BindingViews.require(root, R.id.discountEndTextView),
                BindingViews.require(root, R.id.emailTextView),
                null, null, null,
                BindingViews.require(root, R.id.priceTextView),
                null,
                BindingViews.require(root, R.id.sizeDiscountTextView),
                BindingViews.require(root, R.id.videoView));
    }
}
