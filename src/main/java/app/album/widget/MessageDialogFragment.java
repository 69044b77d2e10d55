/*
 * Shows a modal alert with an optional title, an optional message and one OK button that only
 * dismisses it. newInstance stores both strings in the fragment's argument Bundle, and
 * onCreateDialog reads them back under the same keys to build the dialog.
 */
package app.album.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertController;

import io.velbevio.R;

import k.b.c.AlertDialog;
import k.l.b.DialogFragment;

/**
 * A modal message dialog fragment.
 */
public class MessageDialogFragment extends DialogFragment {

  public static MessageDialogFragment newInstance(String title, String message) {
    MessageDialogFragment fragment = new MessageDialogFragment();
    Bundle args = new Bundle();
    args.putString("extra_title", title);
    args.putString("extra_message", message);
    fragment.p0(args);
    return fragment;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // These keys must match the ones written in newInstance; a null or empty title or message is
    // left off the dialog instead of showing a blank line.
    String title = j.getString("extra_title");
    String msg = j.getString("extra_message");
    AlertDialog.Builder b = new AlertDialog.Builder(d());
    if (!TextUtils.isEmpty(title)) {
      b.a.d = title;
    }
    if (!TextUtils.isEmpty(msg)) {
      b.a.f = msg;
    }
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Simply dismiss the dialog
        dialog.dismiss();
      }
    };
    // The button text comes from R.string.button_ok and is stored on the builder's params together
    // with clickListener before the dialog is built.
    AlertController.AlertParams params = b.a;
    params.g = params.a.getText(R.string.button_ok);
    b.a.h = clickListener;
    return b.a();
  }
}
