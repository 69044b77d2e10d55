/*
 * Fresco postprocessor that composes a folder thumbnail into a new fixed-size bitmap. The decoded
 * cover is scaled to a fixed square and shifted right, then the folder icon, decoded from
 * resources at construction, is drawn on top at the origin. A released flag, set by
 * FolderAdapter.reset after it recycles the icon, makes later calls skip drawing. Every instance
 * reports the same postprocessor cache key, which FolderCacheFilter uses to evict results.
 */
package app.folders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

import app.marketing.DimensionUtils;

import io.velbevio.R;

import kotlin.jvm.internal.Intrinsics;

public final class FolderCoverPostprocessor extends BasePostprocessor {
    public final Bitmap folderBitmap;
    /**
     * Set to true by FolderAdapter.reset after the icon bitmap is recycled, and checked before
     * each draw.
     */
    public boolean released;
    public final Paint paint;

    public FolderCoverPostprocessor(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        folderBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_folder);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public static final float coverWidth = DimensionUtils.dpToPxFloat(27.0F);
    public static final float coverHeight = DimensionUtils.dpToPxFloat(27.0F);
    public static final float iconOffset = DimensionUtils.dpToPxFloat(7.0F);
    public static final int outputWidth = DimensionUtils.dpToPx(36);
    public static final int outputHeight = DimensionUtils.dpToPx(35);

    @Override
    public CloseableReference<Bitmap> process(Bitmap coverBitmap, PlatformBitmapFactory bitmapFactory) {
        Intrinsics.checkNotNullParameter(coverBitmap, "coverBitmap");
        Intrinsics.checkNotNullParameter(bitmapFactory, "bitmapFactory");
        // The output takes the cover's bitmap config, and its size is outputWidth by outputHeight
        // regardless of the source size.
        CloseableReference<Bitmap> output = bitmapFactory.createBitmap(outputWidth, outputHeight, coverBitmap.getConfig());
        CloseableReference<Bitmap> result;
        try {
            if (!released) {
                Matrix matrix = new Matrix();
                matrix.postTranslate(iconOffset, 0.0F);
                // preScale applies before the translation, so the cover is first scaled to
                // coverWidth by coverHeight and then moved iconOffset right; for example, a 300 by
                // 300 cover is multiplied by coverWidth/300 on each axis.
                matrix.preScale(coverWidth / coverBitmap.getWidth(), coverHeight / coverBitmap.getHeight());

                Canvas canvas = new Canvas(output.get());
                canvas.drawBitmap(coverBitmap, matrix, paint);
                canvas.drawBitmap(folderBitmap, 0.0F, 0.0F, paint);
            }
            // cloneOrNull gives the caller its own reference, so closing output afterwards leaves
            // the returned bitmap alive, and on failure output is closed before the throwable is
            // rethrown.
            result = CloseableReference.cloneOrNull(output);
        } catch (Throwable th) {
            if (output != null) output.close();
            throw th;
        }
        if (output != null) output.close();
        return result;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // A constant key makes every instance's results share one postprocessor identity in the
        // cache, and FolderCacheFilter matches this same text.
        return new SimpleCacheKey("adapter_folder_cache");
    }
}
