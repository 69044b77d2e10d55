/*
 * Runs runtime permission requests for an activity held through a weak reference, so the requester
 * does not keep a closed screen alive. hasAllPermissions checks each listed permission and starts
 * the system request when one is missing. The activity's result callback then passes the grant
 * array to handleResult. On a denial, handleResult shows a rationale dialog whose button
 * re-requests or opens settings and whose cancel finishes the activity; otherwise it reports
 * success.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;


import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt;
import androidx.core.app.ActivityCompat;

import io.velbevio.R;

import java.lang.ref.WeakReference;


public final class PermissionRequester {
    public final WeakReference<Activity> activityRef;
    public final String[] permissions;

    public PermissionRequester(Activity activity, String[] listPermissions) {
        this.permissions = listPermissions;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * A finishing activity is treated like a collected one, so no dialog or request is started on
     * a screen that is closing.
     */
    public final Activity getActivity() {
        Activity it = this.activityRef.get();
        if (it != null) {
            if (it.isFinishing()) {
                return null;
            }
        }
        return it;
    }

    public final boolean hasAllPermissions() {
        Activity activity = getActivity();
        // Starts as false, so a missing activity reports the permissions as not granted.
        boolean z = false;
        if (activity != null) {
            z = true;
            for (String it : this.permissions) {
                // Stops at the first permission that is not granted; for example, if the first of
                // two is missing, the second is never checked.
                if (activity.checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                    z = false;
                    break;
                }
            }
            if (!z) {
                // Checking has a side effect: a negative answer immediately triggers the system
                // prompt.
                requestPermissions();
            }
            return z;
        }
        return z;
    }

    public final void requestPermissions() {
        Activity activity = getActivity();
        if (activity != null) {
            // Request code 1 is fixed, and the answer arrives in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, this.permissions, 1);
        }
    }

    public final boolean handleResult(int[] grantResults, int messageResId) {
        Activity activity = getActivity();
        boolean z = false;
        if (activity != null) {
            if (hasDeniedResult(grantResults)) {
                // without a rationale the system no longer shows the permission prompt
                boolean neverAskAgain = !(Build.VERSION.SDK_INT >= 23
                        ? activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")
                        : false);
                Activity activity2 = getActivity();
                if (activity2 != null) {
                    MaterialDialog dialog = new MaterialDialog(activity2, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
                    dialog.title(R.string.screen_list_contacts_resolution_for_read_contact_title, null);
                    dialog.message(messageResId, null, null);
                    // The dialog can be cancelled with back but not by a tap outside; a cancel
                    // finishes the activity through the onCancel handler set below.
                    dialog.cancelable(true);
                    dialog.cancelOnTouchOutside(false);
                    dialog.cornerRadius(10.0F, null);
                    PermissionRationaleAction action = new PermissionRationaleAction(this, neverAskAgain);
                    dialog.positiveButton(R.string.screen_list_contacts_resolution_for_read_contact_give_permission, null, action);
                    dialog.show();
                    FinishActivityAction finishAction = new FinishActivityAction(activity2);
                    DialogCallbackExtKt.onCancel(dialog, finishAction);
                }
            } else {
                // This branch is reached only when hasDeniedResult returned false, so z becomes
                // true; an empty grant array also lands here and counts as success.
                z = !hasDeniedResult(grantResults);
            }
        }
        return z;
    }

    /**
     * ORs every entry without stopping early: [GRANTED, DENIED] gives true, and an empty array
     * gives false.
     */
    public final boolean hasDeniedResult(int[] grantResults) {
        boolean z = false;
        int length = grantResults.length;
        for (int i2 = 0; i2 < length; i2++) {
            z = z || grantResults[i2] == PackageManager.PERMISSION_DENIED;
        }
        return z;
    }
}
