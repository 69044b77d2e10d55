/*
 * Holds typed references to the views of one play-song list item, including its SeekBar. inflate
 * builds item_play_song with no parent and finds seven views by id in a fixed order. It passes
 * them to the constructor and throws a NullPointerException naming the first id it cannot find.
 * The layout root is cast to ConstraintLayout and passed as both root and layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.velbevio.R;

public final class PlaySongItemBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Holds the view with id avatarAlbumPlaySongSimpleDraweeView.
     */
    @NonNull
    public final SimpleDraweeView avatar;

    /**
     * Holds the view with id avatarAlbumPlaySongView.
     */
    @NonNull
    public final FrameLayout avatarAlbumView;

    /**
     * When built by inflate, this is the same object as root.
     */
    @NonNull
    public final ConstraintLayout layout;

    /**
     * Holds the view with id nameArtistPlaySongTextView.
     */
    @NonNull
    public final TextView artistTextView;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final ImageView settingsImageView;

    @NonNull
    public final TextView timeTextView;

    public PlaySongItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView avatar,
            @NonNull FrameLayout avatarAlbumView,
            @NonNull ConstraintLayout layout,
            @NonNull TextView artistTextView,
            @NonNull ImageView playImage,
            @NonNull SeekBar seekBar,
            @NonNull ImageView settingsImageView,
            @NonNull TextView timeTextView
    ) {
        this.root = root;
        this.avatar = avatar;
        this.avatarAlbumView = avatarAlbumView;
        this.layout = layout;
        this.artistTextView = artistTextView;
        this.playImage = playImage;
        this.seekBar = seekBar;
        this.settingsImageView = settingsImageView;
        this.timeTextView = timeTextView;
    }

    @NonNull
    public static PlaySongItemBinding inflate(@NonNull LayoutInflater inflater) {
        @NonNull View rootView = inflater.inflate(R.layout.item_play_song, null, false);
        int id;
        // When a lookup returns null, break jumps to the throw below with id still set to that
        // lookup's id.
        missingId:
        {
            id = R.id.avatarAlbumPlaySongSimpleDraweeView;
            SimpleDraweeView avatarAlbumPlaySongSimpleDraweeView = rootView.findViewById(id);
            if (avatarAlbumPlaySongSimpleDraweeView == null) {
                break missingId;
            }
            id = R.id.avatarAlbumPlaySongView;
            FrameLayout avatarAlbumPlaySongView = rootView.findViewById(id);
            if (avatarAlbumPlaySongView == null) {
                break missingId;
            }
            // The cast comes after the first two lookups. A missing avatar id is therefore
            // reported before a root of the wrong type can fail with ClassCastException.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            id = R.id.nameArtistPlaySongTextView;
            TextView nameArtistPlaySongTextView = rootView.findViewById(id);
            if (nameArtistPlaySongTextView == null) {
                break missingId;
            }
            id = R.id.playImage;
            ImageView playImage = rootView.findViewById(id);
            if (playImage == null) {
                break missingId;
            }
            id = R.id.seekBar;
            SeekBar seekBar = rootView.findViewById(id);
            if (seekBar == null) {
                break missingId;
            }
            id = R.id.settingsImageView;
            ImageView settingsImageView = rootView.findViewById(id);
            if (settingsImageView == null) {
                break missingId;
            }
            id = R.id.timeTextView;
            TextView timeTextView = rootView.findViewById(id);
            if (timeTextView == null) {
                break missingId;
            }
            return new PlaySongItemBinding(rootLayout, avatarAlbumPlaySongSimpleDraweeView, avatarAlbumPlaySongView, rootLayout,
                    nameArtistPlaySongTextView, playImage, seekBar, settingsImageView, timeTextView);
        }
        // The message is "Missing required view with ID: " followed by the package:id/name string
        // from getResourceName.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
