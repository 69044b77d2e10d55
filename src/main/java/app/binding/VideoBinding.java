package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View holder for a video screen; it keeps nine of the nineteen views passed in.
 */
public final class VideoBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout controlsLayout;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final VideoView videoView;

    public VideoBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull LinearLayout controlsLayout,
            @NonNull TextView headerText,
            @NonNull ImageView playButton,
            @NonNull ImageView timeText,
            @NonNull ImageView nextButton,
            @NonNull ConstraintLayout linearLayout4,
            @NonNull ConstraintLayout footerText,
            @NonNull FrameLayout footerText2,
            @NonNull TextView linearLayout4Text,
            @NonNull TextView linearLayout2Text,
            @NonNull TextView linearLayout1Text,
            @NonNull TextView linearLayout3Text,
            @NonNull TextView playButtonText,
            @NonNull TextView pauseButton,
            @NonNull TextView rewindButton,
            @NonNull TextView durationText,
            @NonNull VideoView videoView
    ) {
        // Some fields take arguments with other names: videoContainer comes from footerText2,
        // timeText from linearLayout4Text, durationText from linearLayout2Text, subtitleText from
        // pauseButton and counterText from durationText.
        this.root = root;
        this.titleText = titleText;
        this.controlsLayout = controlsLayout;
        this.videoContainer = footerText2;
        this.timeText = linearLayout4Text;
        this.durationText = linearLayout2Text;
        this.subtitleText = pauseButton;
        this.counterText = durationText;
        this.videoView = videoView;
    }
}
