/*
 * A one-argument dialog callback that ignores the dialog and finishes the activity it was built
 * with. PermissionRequester attaches it as the cancel handler of its rationale dialog, so
 * cancelling that dialog closes the screen.
 */
package app.main;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FinishActivityAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    public final Activity activity;

    public FinishActivityAction(Activity activity2) {
        super(1);
        this.activity = activity2;
    }

    @Override
    public Unit invoke(MaterialDialog dialog) {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
