/*
 * Holds typed references to nine views of purchase_screen_layout. inflate looks views up through
 * BindingViews.require and passes them by position to a twenty-argument constructor, which keeps
 * root and eight others. Field names differ from the layout ids they hold. titleText holds
 * allFuturePremiumFeaturesTextView, coverFrame holds containerForBanner, artistText holds
 * discountEndTextView and albumText holds emailTextView. durationText holds priceTextView,
 * infoLayout holds purchaseScreenConstraintLayout and extraText holds sizeDiscountTextView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.velbevio.R;

public final class DetailBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final FrameLayout coverFrame;

    @NonNull
    public final TextView artistText;

    @NonNull
    public final TextView albumText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final TextView extraText;

    /**
     * Nine of the twenty arguments are stored. The other eleven are not read anywhere in the
     * constructor.
     */
    public DetailBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull LinearLayout buttonRow,
            @NonNull TextView headerText,
            @NonNull ImageView firstIcon,
            @NonNull ImageView secondIcon,
            @NonNull ImageView thirdIcon,
            @NonNull ConstraintLayout contentLayout,
            @NonNull FrameLayout coverFrame,
            @NonNull ImageView coverImage,
            @NonNull TextView artistText,
            @NonNull TextView albumText,
            @NonNull TextView labelOne,
            @NonNull TextView labelTwo,
            @NonNull TextView labelThree,
            @NonNull TextView durationText,
            @NonNull ConstraintLayout infoLayout,
            @NonNull TextView labelFour,
            @NonNull TextView labelFive,
            @NonNull TextView extraText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.buttonRow = buttonRow;
        this.coverFrame = coverFrame;
        this.artistText = artistText;
        this.albumText = albumText;
        this.durationText = durationText;
        this.infoLayout = infoLayout;
        this.extraText = extraText;
    }

    /**
     * Inflates purchase_screen_layout with no parent. The views the constructor does not keep are
     * not in the layout and are passed as null.
     */
    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast below requires the layout's root element to be a ConstraintLayout.
        View root = inflater.inflate(R.layout.purchase_screen_layout, null, false);
        // Arguments are matched by position, so the nulls must keep their slots. There are five
        // after buttonBuyLinearLayout, one after containerForBanner, three after emailTextView and
        // two after purchaseScreenConstraintLayout. Moving any of them shifts every later view
        // into a different parameter.
        return new DetailBinding((ConstraintLayout) root,
                BindingViews.require(root, R.id.allFuturePremiumFeaturesTextView),
                BindingViews.require(root, R.id.buttonBuyLinearLayout),
                null, null, null, null, null,
                BindingViews.require(root, R.id.containerForBanner), null,
                BindingViews.require(root, R.id.discountEndTextView),
                BindingViews.require(root, R.id.emailTextView),
                null, null, null,
                BindingViews.require(root, R.id.priceTextView),
                BindingViews.require(root, R.id.purchaseScreenConstraintLayout),
                null, null,
                BindingViews.require(root, R.id.sizeDiscountTextView));
    }
}
