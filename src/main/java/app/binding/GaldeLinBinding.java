/*
 * Holds typed references to the editor screen's views, including the AddFxView and the
 * VelbevioWave waveform view. It has only a constructor, so callers must find the views and pass
 * them in this parameter order. The constructor takes thirty-one views and keeps twenty-three.
 * What each field holds is set by argument position, not by the parameter names.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.velbevio.galdeLin.AddFxView;
import io.velbevio.galdeLin.VelbevioWave;

public final class GaldeLinBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final AddFxView addFxView;

    @NonNull
    public final FrameLayout waveContainer;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final VelbevioWave waveView;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final FrameLayout playContainer;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final ImageView pauseButton;

    @NonNull
    public final TextView positionText;

    @NonNull
    public final ImageView rewindButton;

    @NonNull
    public final FrameLayout cutContainer;

    @NonNull
    public final ImageView cutButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView fxButton;

    @NonNull
    public final ImageView saveButton;

    @NonNull
    public final TextView saveText;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final View overlay;

    @NonNull
    public final TextView hintText;

    /**
     * The space, divider, titleText, divider2, playButton, positionText, progressBar2 and
     * scrollView arguments are not stored.
     */
    public GaldeLinBinding(
            @NonNull ConstraintLayout root,
            @NonNull Space space,
            @NonNull LinearLayout buttonsLayout,
            @NonNull ImageView divider,
            @NonNull TextView titleText,
            @NonNull AddFxView addFxView,
            @NonNull FrameLayout waveContainer,
            @NonNull View overlay,
            @NonNull ConstraintLayout divider2,
            @NonNull TextView fxButton,
            @NonNull Toolbar toolbar,
            @NonNull VelbevioWave waveView,
            @NonNull TextView durationText,
            @NonNull FrameLayout playContainer,
            @NonNull TextView playButton,
            @NonNull ImageView overlay2,
            @NonNull ImageView durationText2,
            @NonNull TextView pauseButton,
            @NonNull ImageView rewindButton,
            @NonNull ConstraintLayout positionText,
            @NonNull FrameLayout cutContainer,
            @NonNull ImageView rewindButton2,
            @NonNull ProgressBar progressBar,
            @NonNull ConstraintLayout progressBar2,
            @NonNull ImageView fxButton2,
            @NonNull ImageView cutButton,
            @NonNull TextView cutContainer2,
            @NonNull ImageView saveButton,
            @NonNull ScrollView scrollView,
            @NonNull View saveText,
            @NonNull TextView shareButton
    ) {
        // Many fields take an argument with a different name, often one slot along. divider comes
        // from overlay, titleText from fxButton, playButton from overlay2 and pauseButton from
        // durationText2. cutButton comes from rewindButton2, fxButton from fxButton2, saveButton
        // from cutButton and saveText from cutContainer2. shareButton comes from saveButton,
        // overlay from saveText and hintText from shareButton.
        this.root = root;
        this.buttonsLayout = buttonsLayout;
        this.addFxView = addFxView;
        this.waveContainer = waveContainer;
        this.divider = overlay;
        this.titleText = fxButton;
        this.toolbar = toolbar;
        this.waveView = waveView;
        this.durationText = durationText;
        this.playContainer = playContainer;
        this.playButton = overlay2;
        this.pauseButton = durationText2;
        // The positionText field is a TextView filled from the TextView parameter pauseButton,
        // while the ConstraintLayout parameter named positionText is dropped.
        this.positionText = pauseButton;
        this.rewindButton = rewindButton;
        this.cutContainer = cutContainer;
        this.cutButton = rewindButton2;
        this.progressBar = progressBar;
        this.fxButton = fxButton2;
        this.saveButton = cutButton;
        this.saveText = cutContainer2;
        this.shareButton = saveButton;
        this.overlay = saveText;
        this.hintText = shareButton;
    }
}
