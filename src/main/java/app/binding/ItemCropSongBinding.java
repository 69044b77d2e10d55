/*
 * Holds the views of a crop-song row: the album avatar and its frame, the crop seek bar, the
 * artist name and the percent text, under their root. bind casts the inflated view to
 * ConstraintLayout and finds each child by id in the order of the constructor's parameters. The
 * constructor stores each argument unchanged in its same-named field.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.velbevio.R;

public final class ItemCropSongBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView avatarAlbumCropSongSimpleDraweeView;

    @NonNull
    public final FrameLayout avatarAlbumCropSongView;

    @NonNull
    public final SeekBar cropSeekBar;

    /**
     * bind finds this view by R.id.itemCropSong instead of reusing rootView. ItemContactBinding's
     * itemContact, by contrast, is the root itself.
     */
    @NonNull
    public final ConstraintLayout itemCropSong;

    @NonNull
    public final TextView nameArtistCropSongTextView;

    @NonNull
    public final TextView percentCropTextView;

    /**
     * Does no lookup or check of its own, so it can also wrap views built in code.
     */
    public ItemCropSongBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull SimpleDraweeView avatarAlbumCropSongSimpleDraweeView,
            @NonNull FrameLayout avatarAlbumCropSongView,
            @NonNull SeekBar cropSeekBar,
            @NonNull ConstraintLayout itemCropSong,
            @NonNull TextView nameArtistCropSongTextView,
            @NonNull TextView percentCropTextView
    ) {
        this.rootView = rootView;
        this.avatarAlbumCropSongSimpleDraweeView = avatarAlbumCropSongSimpleDraweeView;
        this.avatarAlbumCropSongView = avatarAlbumCropSongView;
        this.cropSeekBar = cropSeekBar;
        this.itemCropSong = itemCropSong;
        this.nameArtistCropSongTextView = nameArtistCropSongTextView;
        this.percentCropTextView = percentCropTextView;
    }

    /** Binds an inflated R.layout.item_crop_song. */
    @NonNull
    public static ItemCropSongBinding bind(@NonNull View rootView) {
        // The arguments are positional. Swapping two ids whose views share a type still compiles
        // but binds the wrong view, so keep this order matched to the constructor's.
        return new ItemCropSongBinding((ConstraintLayout) rootView,
                rootView.findViewById(R.id.avatarAlbumCropSongSimpleDraweeView),
                rootView.findViewById(R.id.avatarAlbumCropSongView),
                rootView.findViewById(R.id.cropSeekBar),
                rootView.findViewById(R.id.itemCropSong),
                rootView.findViewById(R.id.nameArtistCropSongTextView),
                rootView.findViewById(R.id.percentCropTextView));
    }
}
