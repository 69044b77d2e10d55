/*
 * Carries the RatingDialog that onRatingChanged reads back to open the store page and then
 * dismiss.
 */
package app.marketing;

import app.marketing.RatingDialog.RatingConfig.RateCallback;

public class PlayStoreRedirect implements RateCallback {
    public final RatingDialog dialog;

    public PlayStoreRedirect(RatingDialog ratingDialog) {
        this.dialog = ratingDialog;
    }
}
