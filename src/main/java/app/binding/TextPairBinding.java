package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View holder with a title and a subtitle under a ConstraintLayout root.
 */
public final class TextPairBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    public TextPairBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull TextView titleText2,
            @NonNull TextView subtitleText
    ) {
        // The first titleText argument is dropped; the field is set from titleText2.
        this.root = root;
        this.titleText = titleText2;
        this.subtitleText = subtitleText;
    }
}
