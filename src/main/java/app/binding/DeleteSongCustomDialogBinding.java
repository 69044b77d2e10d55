/*
 * Keeps three views of the delete-song dialog: the root, the checkbox and the yes button. The
 * constructor takes six views. labelText, root2 and titleText are not kept.
 */
package app.binding;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class DeleteSongCustomDialogBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final CheckBox deleteDialogCheckBox;

    @NonNull
    public final TextView yesButtonDeleteDialog;

    public DeleteSongCustomDialogBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView labelText,
            @NonNull ConstraintLayout root2,
            @NonNull CheckBox deleteDialogCheckBox,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText
    ) {
        // The yesButtonDeleteDialog field is set from the subtitleText argument.
        this.root = root;
        this.deleteDialogCheckBox = deleteDialogCheckBox;
        this.yesButtonDeleteDialog = subtitleText;
    }
}
