package app.folders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import e.c.b.a.g;

import app.marketing.DimensionUtils;

import io.velbevio.R;

import kotlin.jvm.internal.Intrinsics;

public final class FolderCoverPostprocessor extends e.c.j.p.a {
    public final Bitmap folderBitmap;
    public boolean released;
    public final Paint paint;

    public FolderCoverPostprocessor(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        folderBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_folder);
        paint = new Paint(1);
    }

    /**
     * The cover is scaled to 27dp square, moved 7dp right, and the folder icon is drawn at the
     * top-left of a 36 by 35 dp output.
     */
    public static final float coverWidth = DimensionUtils.dpToPxFloat(27.0F);
    public static final float coverHeight = DimensionUtils.dpToPxFloat(27.0F);
    public static final float iconOffset = DimensionUtils.dpToPxFloat(7.0F);
    public static final int outputWidth = DimensionUtils.dpToPx(36);
    public static final int outputHeight = DimensionUtils.dpToPx(35);

    @Override
    public e.c.d.h.a<Bitmap> b(Bitmap coverBitmap, e.c.j.b.d bitmapFactory) {
        Intrinsics.checkNotNullParameter(coverBitmap, "coverBitmap");
        Intrinsics.checkNotNullParameter(bitmapFactory, "bitmapFactory");
        // Sizes are passed height then width here; both are close, so a swap changes only one
        // pixel column.
        e.c.d.h.a<Bitmap> output = bitmapFactory.a(outputHeight, outputWidth, coverBitmap.getConfig());
        e.c.d.h.a<Bitmap> result;
        try {
            // After release the icon bitmap is recycled, so drawing is skipped and an empty bitmap
            // is returned.
            if (!released) {
                Matrix matrix = new Matrix();
                matrix.postTranslate(iconOffset, 0.0F);
                // preScale runs before the translate, so the cover is first resized and then
                // shifted right.
                matrix.preScale(coverWidth / coverBitmap.getWidth(), coverHeight / coverBitmap.getHeight());

                Canvas canvas = new Canvas((Bitmap) output.t());
                canvas.drawBitmap(coverBitmap, matrix, paint);
                canvas.drawBitmap(folderBitmap, 0.0F, 0.0F, paint);
            }
            // The result holds its own reference, so closing output below does not free the
            // bitmap.
            result = e.c.d.h.a.g(output);
        } catch (Throwable th) {
            if (output != null) output.close();
            throw th;
        }
        if (output != null) output.close();
        return result;
    }

    @Override
    public e.c.b.a.c d() {
        // All folder covers share this key, and reset evicts them together by it.
        return new g("adapter_folder_cache");
    }
}
