package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.velbevio.R;

/**
 * View holder with three constraint sections, an edit field and a title; it keeps no root field.
 */
public final class EditBinding {

    @NonNull
    public final ConstraintLayout backgroundSmoothStartEndFx;

    @NonNull
    public final ConstraintLayout backgroundSmoothStartEndFxIsActive;

    @NonNull
    public final ConstraintLayout gradientBackgroundSmoothStartEndFxBlue;

    @NonNull
    public final FrameLayout lengthSmoothStartEndBackground;

    @NonNull
    public final EditText lengthSmoothStartEndBackgroundEditText;

    @NonNull
    public final TextView smoothStartTextView;

    public EditBinding(
            @NonNull LinearLayout root,
            @NonNull ConstraintLayout topLayout,
            @NonNull ConstraintLayout middleLayout,
            @NonNull ConstraintLayout innerLayout,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull FrameLayout toolbarContainer,
            @NonNull EditText frameContainer,
            @NonNull LinearLayout footerLayout,
            @NonNull TextView editText
    ) {
        // The LinearLayout root is not stored. frameContainer, editText and titleText take the
        // next argument along in the parameter list; the fields bear the ids of smooth_start_end_fx.
        this.backgroundSmoothStartEndFx = topLayout;
        this.backgroundSmoothStartEndFxIsActive = middleLayout;
        this.gradientBackgroundSmoothStartEndFxBlue = bottomLayout;
        this.lengthSmoothStartEndBackground = toolbarContainer;
        this.lengthSmoothStartEndBackgroundEditText = frameContainer;
        this.smoothStartTextView = editText;
    }

    /**
     * Finds the views of smooth_start_end_fx under the given view, which may be the element the
     * layout was inflated into rather than the layout's root.
     */
    @NonNull
    public static EditBinding bind(@NonNull View view) {
        LinearLayout root = view.findViewById(R.id.smoothStartEndFxCustomView);
        return new EditBinding(root, view.findViewById(R.id.backgroundSmoothStartEndFx),
                view.findViewById(R.id.backgroundSmoothStartEndFxIsActive), view.findViewById(R.id.innerSmoothStartEndFx),
                view.findViewById(R.id.gradientBackgroundSmoothStartEndFxBlue), view.findViewById(R.id.lengthSmoothStartEndBackground),
                view.findViewById(R.id.lengthSmoothStartEndBackgroundEditText), root,
                view.findViewById(R.id.smoothStartTextView));
    }
}
