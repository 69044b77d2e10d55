package app.binding;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View holder for a check row; of the six views passed in, it keeps only three.
 */
public final class CheckItemBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView titleText;

    public CheckItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView labelText,
            @NonNull ConstraintLayout root2,
            @NonNull CheckBox checkBox,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText
    ) {
        // The titleText field is set from the subtitleText argument.
        this.root = root;
        this.checkBox = checkBox;
        this.titleText = subtitleText;
    }
}
