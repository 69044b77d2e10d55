/*
 * Positive-button action for the rationale dialog that PermissionRequester.handleResult builds.
 * When the permission counts as permanently denied, it opens the system's app-details settings
 * page for this package so the user can grant it by hand. Otherwise it asks the requester to show
 * the system permission prompt again.
 */
package app.main;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.velbevio.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PermissionRationaleAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    public final PermissionRequester requester;
    public final boolean permanentlyDenied;

    public PermissionRationaleAction(PermissionRequester permissionRequester, boolean z) {
        super(1);
        this.requester = permissionRequester;
        this.permanentlyDenied = z;
    }

    @Override
    public Unit invoke(MaterialDialog dialog) {
        if (this.permanentlyDenied) {
            // the system will not ask again, so open the app's settings page
            Activity activity = this.requester.getActivity();
            // getActivity returns null once the activity is collected or finishing, and then
            // nothing is launched.
            if (activity != null) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Uri.fromParts builds a "package:<name>" URI, which tells the settings screen
                // which app to show.
                intent.setData(Uri.fromParts("package", App.getInstance().getPackageName(), null));
                activity.startActivity(intent);
            }
        } else {
            this.requester.requestPermissions();
        }
        return Unit.INSTANCE;
    }
}
