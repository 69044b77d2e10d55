/*
 * Handles a click asking to delete a song on the pruning screen. If the saved "DELETE" preference
 * is true, the song is deleted at once. Otherwise a rounded dialog with a custom layout is shown,
 * and its yes button's DeleteRememberListener saves the checkbox into that preference, deletes the
 * song and closes the dialog. In both paths the adapter is refreshed and the activity's options
 * dialog is cancelled straight after the click, before any confirmation arrives.
 */
package app.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import app.model.Song;
import app.song.adapter.SongAdapter;

import io.velbevio.App;
import io.velbevio.PruningProcessActivity;
import io.velbevio.R;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final PruningProcessActivity activity;
    public final Song songToDelete;

    public DeleteConfirmListener(PruningProcessActivity activity, Song songToDelete) {
        this.activity = activity;
        this.songToDelete = songToDelete;
    }

    @Override
    public void onClick(View view) {
        MaterialDialog dialog = new MaterialDialog(this.activity, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        // The custom layout is attached before the branch so its yes button and checkbox can be
        // looked up by id; in the skip path the dialog is simply never shown.
        DialogCustomViewExtKt.customView(dialog, R.layout.delete_song_custom_dialog, null, false, false, false, false);
        // the user asked not to be asked again
        if (App.getSharedPref().getBoolean("DELETE", false)) {
            PruningProcessActivity.deleteSong(this.activity, this.songToDelete);
        } else {
            dialog.cornerRadius(10.0F, null);
            ((Button) dialog.findViewById(R.id.yesButtonDeleteDialog)).setOnClickListener(new DeleteRememberListener(dialog, this, dialog));
            dialog.show();
        }
        // notify the adapter that its data changed
        ((SongAdapter) this.activity.getAdapter()).notifyDataSetChanged();
        this.activity.getOptionsDialog().cancel();
    }

    /**
     * Yes-button handler that receives the same dialog twice: once to read the checkbox and once
     * to close it.
     */
    public static final class DeleteRememberListener implements View.OnClickListener {
        public final MaterialDialog dialog;
        public final MaterialDialog dialogRef;
        public final DeleteConfirmListener parent;

        public DeleteRememberListener(MaterialDialog dialog2, DeleteConfirmListener deleteConfirmListener, MaterialDialog dialog3) {
            this.dialog = dialog2;
            this.parent = deleteConfirmListener;
            this.dialogRef = dialog3;
        }

        @Override
        public void onClick(View view) {
            boolean isChecked = ((CheckBox) this.dialog.findViewById(R.id.deleteDialogCheckBox)).isChecked();
            // remember whether the confirmation should be skipped next time
            App.getSharedPref().edit().putBoolean("DELETE", isChecked).apply();
            DeleteConfirmListener listener = this.parent;
            PruningProcessActivity.deleteSong(listener.activity, listener.songToDelete);
            // Closes the dialog the way a back press would, after the song has been deleted.
            this.dialogRef.onBackPressed();
        }
    }
}
