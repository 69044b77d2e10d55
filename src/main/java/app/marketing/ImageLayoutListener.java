/*
 * One-shot layout listener that waits for the holder's image view to be laid out, then has the
 * owning fragment adjust that view's height for the given bitmap.
 */
package app.marketing;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

public final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MarketingDialogFragment.ImageCallback holder;

    public final Bitmap bitmap;


    public ImageLayoutListener(MarketingDialogFragment.ImageCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void onGlobalLayout() {
        ImageView imageView = this.holder.imageView;
        // Removing itself first makes this run once; otherwise every later layout pass, including
        // one caused by the height change, would call it again.
        imageView.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
        MarketingDialogFragment dialog = this.holder.owner;
        Bitmap loadedBitmap = this.bitmap;
        RoundedImageView roundedImageView = this.holder.imageView;
        dialog.adjustImageHeight(loadedBitmap, roundedImageView);
    }
}
