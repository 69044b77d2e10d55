package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View holder for song details; it keeps seven of the ten views passed in.
 */
public final class SongDetailBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SimpleDraweeView coverImage;

    @NonNull
    public final FrameLayout coverFrame;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView artistText;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final TextView durationText;

    public SongDetailBinding(
            @NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView coverImage,
            @NonNull FrameLayout coverFrame,
            @NonNull TextView titleText,
            @NonNull TextView artistText,
            @NonNull ImageView infoLayout,
            @NonNull TextView artistText2,
            @NonNull ConstraintLayout infoLayout2,
            @NonNull TextView durationText,
            @NonNull ImageView durationText2
    ) {
        // The infoLayout field takes infoLayout2. The ImageView infoLayout, artistText2 and
        // durationText2 are not stored.
        this.root = root;
        this.coverImage = coverImage;
        this.coverFrame = coverFrame;
        this.titleText = titleText;
        this.artistText = artistText;
        this.infoLayout = infoLayout2;
        this.durationText = durationText;
    }
}
