/*
 * Holds typed references to the views of one all-music list item. inflate builds all_music_item
 * with no parent and finds seven views by id in a fixed order. It passes them to the constructor
 * and throws a NullPointerException naming the first id it cannot find. The layout root fills both
 * root and container. Several field names differ from the ids they hold.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.velbevio.R;

public final class AllMusicItemBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * When built by inflate, this is the same object as root.
     */
    @NonNull
    public final ConstraintLayout container;

    /**
     * Holds the view with id avatarAlbumPlaySongSimpleDraweeView.
     */
    @NonNull
    public final SimpleDraweeView avatarSimpleDraweeView;

    /**
     * Holds the view with id avatarAlbumViewForClick.
     */
    @NonNull
    public final FrameLayout avatarAlbumView;

    /**
     * Holds the view with id nameArtistPlaySongTextView.
     */
    @NonNull
    public final TextView artistTextView;

    @NonNull
    public final ImageView settingsImageView;

    /**
     * Holds the view with id timeMusicTextView.
     */
    @NonNull
    public final TextView timeTextView;

    /**
     * Holds the view with id titleSongTextView.
     */
    @NonNull
    public final TextView titleTextView;

    /**
     * The constructor takes nine views but keeps eight; foregroundPlayImage is not stored.
     */
    public AllMusicItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout container,
            @NonNull SimpleDraweeView avatarSimpleDraweeView,
            @NonNull FrameLayout avatarAlbumView,
            @NonNull ImageView foregroundPlayImage,
            @NonNull TextView artistTextView,
            @NonNull ImageView settingsImageView,
            @NonNull TextView timeTextView,
            @NonNull TextView titleTextView
    ) {
        this.root = root;
        this.container = container;
        this.avatarSimpleDraweeView = avatarSimpleDraweeView;
        this.avatarAlbumView = avatarAlbumView;
        this.artistTextView = artistTextView;
        this.settingsImageView = settingsImageView;
        this.timeTextView = timeTextView;
        this.titleTextView = titleTextView;
    }

    @NonNull
    public static AllMusicItemBinding inflate(@NonNull LayoutInflater inflater) {
        @NonNull View rootView = inflater.inflate(R.layout.all_music_item, null, false);
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // before any id is checked.
        @NonNull ConstraintLayout container = (ConstraintLayout) rootView;
        int id;
        missingId:
        {
            id = R.id.avatarAlbumPlaySongSimpleDraweeView;
            SimpleDraweeView avatarAlbumPlaySongSimpleDraweeView = rootView.findViewById(id);
            if (avatarAlbumPlaySongSimpleDraweeView == null) {
                break missingId;
            }
            id = R.id.avatarAlbumViewForClick;
            FrameLayout avatarAlbumViewForClick = rootView.findViewById(id);
            if (avatarAlbumViewForClick == null) {
                break missingId;
            }
            // This view is still required: a layout without it throws, even though the binding
            // does not keep it.
            id = R.id.foregroundPlayImage;
            ImageView foregroundPlayImage = rootView.findViewById(id);
            if (foregroundPlayImage == null) {
                break missingId;
            }
            id = R.id.nameArtistPlaySongTextView;
            TextView nameArtistPlaySongTextView = rootView.findViewById(id);
            if (nameArtistPlaySongTextView == null) {
                break missingId;
            }
            id = R.id.settingsImageView;
            ImageView settingsImageView = rootView.findViewById(id);
            if (settingsImageView == null) {
                break missingId;
            }
            id = R.id.timeMusicTextView;
            TextView timeMusicTextView = rootView.findViewById(id);
            if (timeMusicTextView == null) {
                break missingId;
            }
            id = R.id.titleSongTextView;
            TextView titleSongTextView = rootView.findViewById(id);
            if (titleSongTextView == null) {
                break missingId;
            }
            return new AllMusicItemBinding(container, container, avatarAlbumPlaySongSimpleDraweeView, avatarAlbumViewForClick, foregroundPlayImage,
                    nameArtistPlaySongTextView, settingsImageView, timeMusicTextView, titleSongTextView);
        }
        // id is the id of the lookup that returned null, because every break happens right after
        // id is set.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
