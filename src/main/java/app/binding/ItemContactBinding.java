/*
 * Holds the views of a contact row, so callers reach them through fields instead of repeated
 * lookups. bind takes the inflated row, casts it to its ConstraintLayout root and finds the
 * avatar, the music frame, the custom and default music texts and the name by id. It then hands
 * them to the constructor, which keeps only the views it has fields for.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.View;
import androidx.annotation.NonNull;
import io.velbevio.R;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemContactBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SimpleDraweeView avatarSimpleDraweeView;

    @NonNull
    public final FrameLayout customMusicLayout;

    @NonNull
    public final TextView customMusicTextView;

    @NonNull
    public final TextView defaultMusicTextView;

    /**
     * bind passes the root into the infoLayout2 slot, so after bind this field and root are the
     * same view.
     */
    @NonNull
    public final ConstraintLayout itemContact;

    @NonNull
    public final TextView nameContactTextView;

    public ItemContactBinding(
            @NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView avatarSimpleDraweeView,
            @NonNull FrameLayout customMusicLayout,
            @NonNull TextView customMusicTextView,
            @NonNull TextView defaultMusicTextView,
            @NonNull ImageView itemContact,
            @NonNull TextView artistText2,
            @NonNull ConstraintLayout infoLayout2,
            @NonNull TextView nameContactTextView,
            @NonNull ImageView durationText2
    ) {
        // The itemContact field takes infoLayout2. The ImageView itemContact, artistText2 and
        // durationText2 are not stored.
        this.root = root;
        this.avatarSimpleDraweeView = avatarSimpleDraweeView;
        this.customMusicLayout = customMusicLayout;
        this.customMusicTextView = customMusicTextView;
        this.defaultMusicTextView = defaultMusicTextView;
        this.itemContact = infoLayout2;
        this.nameContactTextView = nameContactTextView;
    }

    /** Binds the views of an inflated item_contact row. */
    @NonNull
    public static ItemContactBinding bind(@NonNull View view) {
        // The cast throws ClassCastException when the row's top view is not a ConstraintLayout.
        ConstraintLayout root = (ConstraintLayout) view;
        // The three nulls fill the parameters the constructor drops, and root fills the
        // infoLayout2 slot. The arguments are positional, so a new field means adding it here in
        // the constructor's order.
        return new ItemContactBinding(root, view.findViewById(R.id.avatarSimpleDraweeView),
                view.findViewById(R.id.customMusicLayout), view.findViewById(R.id.customMusicTextView),
                view.findViewById(R.id.defaultMusicTextView), null, null, root,
                view.findViewById(R.id.nameContactTextView), null);
    }
}
