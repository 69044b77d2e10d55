/*
 * Handles the delete icon in the song menu. It inflates the confirmation layout and binds its
 * views by hand, then either deletes at once or shows a confirmation dialog. It deletes at once
 * when the "DELETE" preference is true. Otherwise a ConfirmDeleteClickListener on the yes button
 * performs the deletion. Both paths go through SongListActivity.deleteSong and close the bottom
 * sheet.
 */
package app.search;

import android.view.View;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.DeleteSongCustomDialogBinding;
import app.model.Song;

import io.velbevio.App;
import io.velbevio.R;

public final class DeleteClickListener implements View.OnClickListener {
    public final SongListActivity<?, ?> activity;
    public final Song song;

    public DeleteClickListener(SongListActivity<?, ?> activity, Song song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final void onClick(View it) {
        SongListActivity.trackClick(activity, activity.deleteImageView.getId());
        View inflate = activity.getLayoutInflater().inflate(R.layout.delete_song_custom_dialog, null, false);
        // missingViewId always holds the id being looked up, so the exception below names the
        // first required view that is absent from the layout.
        int missingViewId = R.id.areYouSureTextView;
        TextView textView = (TextView) inflate.findViewById(R.id.areYouSureTextView);
        String resourceName;
        if (textView != null) {
            // The layout root must be a ConstraintLayout; the binding uses it both as root and as
            // a view.
            ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
            missingViewId = R.id.deleteDialogCheckBox;
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.deleteDialogCheckBox);
            if (checkBox != null) {
                missingViewId = R.id.deleteDialogTextView;
                TextView textView2 = (TextView) inflate.findViewById(R.id.deleteDialogTextView);
                if (textView2 != null) {
                    missingViewId = R.id.yesButtonDeleteDialog;
                    TextView textView3 = (TextView) inflate.findViewById(R.id.yesButtonDeleteDialog);
                    if (textView3 != null) {
                        DeleteSongCustomDialogBinding deleteSongCustomDialogBinding = new DeleteSongCustomDialogBinding(constraintLayout, textView, constraintLayout, checkBox, textView2, textView3);
                        MaterialDialog areYouSureDialog = new MaterialDialog(activity, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
                        // The dialog is built before the preference check, so it exists but is
                        // never shown when deletion skips confirmation.
                        DialogCustomViewExtKt.customView(areYouSureDialog, null, deleteSongCustomDialogBinding.root, false, false, false, false);
                        // Skip the confirmation when the user asked not to be asked again
                        if (App.getSharedPref().getBoolean("DELETE", false)) {
                            activity.deleteSong(song);
                        } else {
                            areYouSureDialog.cornerRadius(10.0f, null);
                            deleteSongCustomDialogBinding.yesButtonDeleteDialog.setOnClickListener(new ConfirmDeleteClickListener(this, deleteSongCustomDialogBinding, areYouSureDialog));
                            areYouSureDialog.show();
                        }
                        // The bottom sheet closes in both branches; the confirmation dialog, if
                        // shown, stays up until its yes button or back press closes it.
                        activity.getDialog().cancel();
                        return;
                    }
                }
            }
            // Reached when the title text view is found but a later view is missing; the resource
            // name of missingViewId goes into the message.
            resourceName = constraintLayout.getResources().getResourceName(missingViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached when the first view, areYouSureTextView, is missing.
        resourceName = inflate.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
