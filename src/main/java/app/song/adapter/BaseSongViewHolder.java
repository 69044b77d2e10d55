/*
 * Base for song rows. Subclasses implement bindSong, and loadAvatar shows a song's cover from an
 * in-memory bitmap when there is one, otherwise from a URI.
 */
package app.song.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.model.Song;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseSongViewHolder extends RecyclerView.ViewHolder {
    public abstract void bindSong(Song song, boolean highlighted, boolean waitingCrop);

    public BaseSongViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }

    public final void loadAvatar(Bitmap bitmap, SimpleDraweeView view, String uri) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(uri, "uri");
        // A present bitmap is used directly. The uri must still be non-null even then, because of
        // the check above.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            // The holder is passed as the caller context of the image request.
            view.setImageURI(Uri.parse(uri), this);
        }
    }
}
