package app.binding;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.velbevio.R;

/**
 * View holder of the delete-track question: its "no" and "yes" buttons under a ConstraintLayout root.
 */
public final class TextPairBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView noButton;

    @NonNull
    public final TextView yesButton;

    public TextPairBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull TextView titleText2,
            @NonNull TextView subtitleText
    ) {
        // The first titleText argument (the question) is dropped; noButton is set from titleText2.
        this.root = root;
        this.noButton = titleText2;
        this.yesButton = subtitleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /** Inflates delete_track_dialog: its question, and its "no" and "yes" buttons. */
    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater) {
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.delete_track_dialog, null, false);
        return new TextPairBinding(root, root.findViewById(R.id.deleteTrackTextView), root.findViewById(R.id.noButton),
                root.findViewById(R.id.yesButton));
    }
}
