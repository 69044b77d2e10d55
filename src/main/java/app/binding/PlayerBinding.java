package app.binding;

import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View holder for a player layout with a cover, a seek bar and text views.
 */
public final class PlayerBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SimpleDraweeView coverImage;

    @NonNull
    public final FrameLayout coverFrame;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView timeText;

    public PlayerBinding(
            @NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView coverImage,
            @NonNull FrameLayout coverFrame,
            @NonNull SeekBar seekBar,
            @NonNull ConstraintLayout controlsLayout,
            @NonNull TextView titleText,
            @NonNull TextView timeText
    ) {
        // Every argument is stored in the field of the same name; none is dropped.
        this.root = root;
        this.coverImage = coverImage;
        this.coverFrame = coverFrame;
        this.seekBar = seekBar;
        this.controlsLayout = controlsLayout;
        this.titleText = titleText;
        this.timeText = timeText;
    }
}
