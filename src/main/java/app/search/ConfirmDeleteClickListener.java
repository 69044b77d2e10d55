/*
 * Handles the "yes" button of the delete confirmation: it saves the dialog's checkbox state as the
 * "DELETE" preference, deletes the song held by the DeleteClickListener that created it, and
 * closes the dialog.
 */
package app.search;

import android.view.View;
import com.afollestad.materialdialogs.MaterialDialog;
import android.widget.CheckBox;

import app.binding.DeleteSongCustomDialogBinding;

import io.velbevio.App;

public final class ConfirmDeleteClickListener implements View.OnClickListener {
    public final DeleteClickListener deleteClickListener;
    public final DeleteSongCustomDialogBinding binding;
    public final MaterialDialog dialog;

    public ConfirmDeleteClickListener(DeleteClickListener deleteClickListener, DeleteSongCustomDialogBinding deleteSongCustomDialogBinding, MaterialDialog areYouSureDialog) {
        this.deleteClickListener = deleteClickListener;
        this.binding = deleteSongCustomDialogBinding;
        this.dialog = areYouSureDialog;
    }

    @Override
    public final void onClick(View it) {
        CheckBox checkBox = this.binding.deleteDialogCheckBox;
        boolean checked = checkBox.isChecked();
        // A true value makes DeleteClickListener delete without asking on later taps; unchecking
        // saves false, so the dialog keeps appearing.
        App.getSharedPref().edit().putBoolean("DELETE", checked).apply();
        this.deleteClickListener.activity.deleteSong(this.deleteClickListener.song);
        // Back-press handling is used here to close the confirmation dialog after the delete has
        // run.
        this.dialog.onBackPressed();
    }
}
