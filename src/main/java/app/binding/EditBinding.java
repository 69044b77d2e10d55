package app.binding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View holder with three constraint sections, an edit field and a title; it keeps no root field.
 */
public final class EditBinding {

    @NonNull
    public final ConstraintLayout topLayout;

    @NonNull
    public final ConstraintLayout middleLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final EditText editText;

    @NonNull
    public final TextView titleText;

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
        // next argument along in the parameter list.
        this.topLayout = topLayout;
        this.middleLayout = middleLayout;
        this.bottomLayout = bottomLayout;
        this.frameContainer = toolbarContainer;
        this.editText = frameContainer;
        this.titleText = editText;
    }
}
