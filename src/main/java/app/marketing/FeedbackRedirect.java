/*
 * Carries the RatingDialog that onRatingChanged reads back to switch that dialog to its feedback
 * form.
 */
package app.marketing;

import app.marketing.RatingDialog.RatingConfig.FeedbackCallback;

public class FeedbackRedirect implements FeedbackCallback {
    public final RatingDialog dialog;

    public FeedbackRedirect(RatingDialog ratingDialog) {
        this.dialog = ratingDialog;
    }
}
