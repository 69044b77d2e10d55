/*
 * Holds an avatar image, a title and a subtitle under a ConstraintLayout root. It has only a
 * constructor, so the caller finds the views and passes them in this order.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public final class AvatarItemBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SimpleDraweeView avatar;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    public AvatarItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView avatar,
            @NonNull TextView title,
            @NonNull TextView subtitle
    ) {
        this.root = root;
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
    }
}
