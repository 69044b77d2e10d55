/*
 * Shows an app-rating dialog whose texts come from a RatingConfig and whose outcome is kept in the
 * RatingDialog preferences file. Moving the rating bar drives the flow. A rating at or above
 * minRating opens the store page and dismisses; a lower one swaps the view to a feedback form with
 * text and email fields. Submitting that form hands the trimmed feedback, the email and the rating
 * to the config's RatingSubmitListener. The negative button, a submitted form and every rating
 * change store the show_never flag; the positive and cancel buttons only dismiss.
 */
package app.marketing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import io.velbevio.R;

public class RatingDialog extends androidx.appcompat.app.AppCompatDialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    public static final int NO_RATING = 0;
    /**
     * Last value reported by the rating bar; it is sent to the submit listener with the feedback.
     */
    public float rating;
    /**
     * Set in onRatingChanged: true for the store branch, false for the feedback branch.
     */
    public boolean positiveRating = true;
    public Context context;
    public RatingConfig config;
    public EditText feedbackInput;
    public EditText emailInput;
    public ImageView iconView;
    public RatingBar ratingBar;
    public TextView feedbackSubmitButton;
    public TextView feedbackCancelButton;
    public TextView feedbackTitleView;
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView titleView;
    public LinearLayout buttonsLayout;
    public LinearLayout feedbackButtonsLayout;
    /**
     * Threshold copied from the config at construction; later edits to config.minRating do not
     * reach this dialog.
     */
    public float minRating;

    public static class RatingConfig {
        public final Context context;
        /**
         * Default threshold: with 1, a 0.5 rating goes to feedback and 1.0 or more goes to the
         * store.
         */
        public float minRating = 1;
        public String marketUrl;
        public String titleText;
        public String rateLaterText;
        public String neverText;
        public String feedbackTitleText;
        public String submitText;
        public RateCallback rateCallback;
        public FeedbackCallback feedbackCallback;
        public String cancelText;
        public RatingSubmitListener submitListener;
        public String suggestionsText;

        public interface FeedbackCallback {

        }

        public interface RatingSubmitListener {
            void onSubmit(String feedback, String email, float rating);
        }

        public interface RateCallback {

        }

        public RatingConfig(Context context) {
            this.context = context;
            // Built from this app's package name, so the store link points at the running app.
            marketUrl = "market://details?id=" + context.getPackageName();
            titleText = context.getString(R.string.rating_dialog_experience);
            rateLaterText = context.getString(R.string.rating_dialog_maybe_later);
            neverText = context.getString(R.string.rating_dialog_never);

            feedbackTitleText = context.getString(R.string.rating_dialog_feedback_title);
            submitText = context.getString(R.string.rating_dialog_submit);
            cancelText = context.getString(R.string.rating_dialog_cancel);
            suggestionsText = context.getString(R.string.rating_dialog_suggestions);
        }
    }

    public RatingDialog(Context context, RatingConfig ratingConfig) {
        super(context, R.style.Theme_AppCompat_Light_Dialog);
        this.context = context;
        this.config = ratingConfig;
        this.minRating = ratingConfig.minRating;
    }

    public final void saveNeverShow() {
        // Written to the private RatingDialog preferences file; apply() saves in the background
        // without blocking the UI thread.
        SharedPreferences.Editor edit = context.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE).edit();
        edit.putBoolean("show_never", true);
        edit.apply();
    }

    @Override
    public void onClick(View view) {
        // Branches compare view ids from rating_dialog; a click on any other view does nothing.
        if (view.getId() == R.id.dialog_rating_button_negative) {
            dismiss();
            saveNeverShow();
        } else if (view.getId() == R.id.dialog_rating_button_positive) {
            // The positive button only closes the dialog, so nothing is stored.
            dismiss();
        } else if (view.getId() == R.id.dialog_rating_button_feedback_submit) {
            // The feedback is trimmed but the email is passed as typed. With no listener the text
            // is dropped, yet the dialog still closes and stores show_never.
            String trim = feedbackInput.getText().toString().trim();
            RatingConfig.RatingSubmitListener ratingSubmitListener = config.submitListener;
            if (ratingSubmitListener != null) {
                ratingSubmitListener.onSubmit(trim, emailInput.getText().toString(), rating);
            }
            dismiss();
            saveNeverShow();
        } else if (view.getId() == R.id.dialog_rating_button_feedback_cancel) {
            // Cancel only closes; unlike submit it does not call saveNeverShow.
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, so this comes first; the
        // transparent window background leaves only the layout visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.rating_dialog);
        titleView = (TextView) findViewById(R.id.dialog_rating_title);
        negativeButton = (TextView) findViewById(R.id.dialog_rating_button_negative);
        positiveButton = (TextView) findViewById(R.id.dialog_rating_button_positive);

        feedbackTitleView = (TextView) findViewById(R.id.dialog_rating_feedback_title);
        feedbackSubmitButton = (TextView) findViewById(R.id.dialog_rating_button_feedback_submit);
        feedbackCancelButton = (TextView) findViewById(R.id.dialog_rating_button_feedback_cancel);
        ratingBar = (RatingBar) findViewById(R.id.dialog_rating_rating_bar);
        iconView = (ImageView) findViewById(R.id.dialog_rating_icon);
        feedbackInput = (EditText) findViewById(R.id.dialog_rating_feedback);
        emailInput = (EditText) findViewById(R.id.dialog_rating_email);
        buttonsLayout = (LinearLayout) findViewById(R.id.dialog_rating_buttons);
        feedbackButtonsLayout = (LinearLayout) findViewById(R.id.dialog_rating_feedback_buttons);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorAccent so the positive and submit buttons use the accent
        // color; the true flag follows references to the final value.
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        int accentColor = typedValue.data;
        titleView.setText(config.titleText);
        positiveButton.setText(config.rateLaterText);
        negativeButton.setText(config.neverText);
        feedbackTitleView.setText(config.feedbackTitleText);
        feedbackSubmitButton.setText(config.submitText);
        feedbackCancelButton.setText(config.cancelText);
        feedbackInput.setHint(config.suggestionsText);

        titleView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
        positiveButton.setTextColor(accentColor);
        negativeButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_500));
        feedbackTitleView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
        feedbackSubmitButton.setTextColor(accentColor);
        feedbackCancelButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_500));
        Drawable applicationIcon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        iconView.setImageDrawable(applicationIcon);
        // One listener, this dialog, handles the rating bar and all four buttons, so onClick tells
        // them apart by id.
        ratingBar.setOnRatingBarChangeListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        feedbackSubmitButton.setOnClickListener(this);
        feedbackCancelButton.setOnClickListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
        // Runs on every change, whatever fromUser says, so setting the rating from code also
        // triggers the branches below.
        rating = newRating;
        // Example with minRating 3: a 4-star rating takes the store branch and 2.5 takes the
        // feedback branch; equality counts as positive.
        if (rating >= minRating) {
            positiveRating = true;
            RatingConfig ratingConfig = config;
            // A redirect is reused only if it belongs to this dialog, so a config shared by
            // several dialogs gets a fresh one here. Any other RateCallback type set on the config
            // fails this cast.
            if (ratingConfig.rateCallback == null || ((PlayStoreRedirect) ratingConfig.rateCallback).dialog != this) {
                ratingConfig.rateCallback = new PlayStoreRedirect(this);
            }
            PlayStoreRedirect redirect = (PlayStoreRedirect) ratingConfig.rateCallback;
            RatingDialog dialog = redirect.dialog;
            Context dialogContext = dialog.context;
            Uri uri = Uri.parse(dialog.config.marketUrl);
            // opened stays false if no app can handle the market link, so only the fallback
            // message is shown.
            boolean opened = false;
            try {
                dialogContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                opened = true;
            } catch (ActivityNotFoundException e) {
                Toast.makeText(dialogContext, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
            }
            if (opened) {
                Toast.makeText(redirect.dialog.context, R.string.rating_dialog_please_rate, Toast.LENGTH_LONG).show();
            }
            redirect.dialog.dismiss();
        } else {
            positiveRating = false;
            // Same reuse rule as the store branch: a FeedbackRedirect is kept only while it points
            // at this dialog.
            if (config.feedbackCallback == null || ((FeedbackRedirect) config.feedbackCallback).dialog != this) {
                config.feedbackCallback = new FeedbackRedirect(this);
            }
            RatingDialog dialog = ((FeedbackRedirect) config.feedbackCallback).dialog;
            // switch from the rating view to the feedback form
            dialog.feedbackTitleView.setVisibility(View.VISIBLE);
            dialog.feedbackInput.setVisibility(View.VISIBLE);
            dialog.emailInput.setVisibility(View.VISIBLE);
            dialog.feedbackButtonsLayout.setVisibility(View.VISIBLE);
            // The original buttons, icon, title and bar are removed from layout with GONE, so the
            // form takes their space.
            dialog.buttonsLayout.setVisibility(View.GONE);
            dialog.iconView.setVisibility(View.GONE);
            dialog.titleView.setVisibility(View.GONE);
            dialog.ratingBar.setVisibility(View.GONE);
        }
        // Runs on both branches, so any rating change stores show_never even if the feedback form
        // is later cancelled.
        saveNeverShow();
    }
}
