package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;
import com.afollestad.materialdialogs.internal.message.DialogContentLayout;

import e.a.a.j.b;
import e.b.a.a.a;

import io.velbevio.R;

import java.lang.ref.WeakReference;

import k.i.b.c;

/**
 * Requests a set of runtime permissions and shows a rationale dialog on denial; it holds the
 * activity weakly so it does not keep it alive.
 */
public final class PermissionRequester {
    public final WeakReference<Activity> activityRef;
    public final String[] permissions;

    public PermissionRequester(Activity activity, String[] listPermissions) {
        this.permissions = listPermissions;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null when the activity has been collected or is finishing, so callers never act on a
     * dying screen.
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

    /**
     * Returns true only if every permission is granted; as a side effect it starts a request when
     * any is missing, and returns false with no activity.
     */
    public final boolean hasAllPermissions() {
        Activity activity = getActivity();
        boolean z = false;
        if (activity != null) {
            z = true;
            for (String it : this.permissions) {
                if (activity.checkCallingOrSelfPermission(it) != 0) {
                    z = false;
                    break;
                }
            }
            if (!z) {
                requestPermissions();
            }
            return z;
        }
        return z;
    }

    public final void requestPermissions() {
        Activity activity = getActivity();
        if (activity != null) {
            String[] permissions2 = this.permissions;
            // From API 23 the runtime request is used; below that, a compat path is posted to the
            // main looper.
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity instanceof c.b) {
                    ((c.b) activity).e(1);
                }
                // The request code is always 1, so the result handler must check that same code.
                activity.requestPermissions(permissions2, 1);
            } else if (activity instanceof c.a) {
                new Handler(Looper.getMainLooper()).post(new k.i.b.a(permissions2, activity, 1));
            }
        }
    }

    /**
     * Processes a permission result; it returns true only when nothing was denied, and on a denial
     * it shows a dialog whose dismissal finishes the activity.
     */
    public final boolean handleResult(int[] grantResults, int messageResResId) {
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
                    e.a.a.d dialog = new e.a.a.d(activity2, null, 2);
                    Integer titleRes = R.string.screen_list_contacts_resolution_for_read_contact_title;
                    if (titleRes == null) {
                        throw new IllegalArgumentException(a.e("title",
                                ": You must specify a resource ID or literal value"));
                    }
                    e.a.a.e_2.c0(dialog, dialog.l.getTitleLayout().getTitleView$core(), titleRes, null, 0, dialog.g,
                            R.attr.md_color_title, 8);
                    Integer messageRes = messageResResId;
                    b util = b.a_4;
                    util.a("message", null, messageRes);
                    // set up the message text view
                    DialogContentLayout contentLayout = dialog.l.getContentLayout();
                    Typeface typeface = dialog.h;
                    contentLayout.a(false);
                    // The message view is made on first use and reused after that.
                    if (contentLayout.f == null) {
                        ViewGroup container = contentLayout.e_3;
                        TextView view = (TextView) e.a.a.e_2.S(contentLayout, R.layout.md_dialog_stub_message, container);
                        container.addView(view);
                        contentLayout.f = view;
                    }
                    TextView messageView = contentLayout.f;
                    TextView messageTextView = contentLayout.f;
                    if (messageTextView != null) {
                        if (typeface != null) {
                            messageTextView.setTypeface(typeface);
                        }
                        b.c(util, messageTextView, dialog.r, R.attr.md_color_content, null, 4);
                        Context context = dialog.r;
                        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{R.attr.md_line_spacing_body});
                        float lineSpacing;
                        // The typed array is recycled even if reading fails; the line spacing
                        // defaults to 1.1.
                        try {
                            lineSpacing = array.getFloat(0, 1.1F);
                        } finally {
                            array.recycle();
                        }
                        messageView.setLineSpacing(0.0F, lineSpacing);
                        messageView.setText(b.f(util, dialog, messageRes, null, false, 4));
                    }
                    dialog.b(true);
                    dialog.a(false);
                    e.a.a.d.c(dialog, 10.0F, null, 2);
                    Integer buttonRes = R.string.screen_list_contacts_resolution_for_read_contact_give_permission;
                    // The action reads neverAskAgain to choose between opening settings and asking
                    // again.
                    PermissionRationaleAction action = new PermissionRationaleAction(this, neverAskAgain);
                    dialog.o_3.add(action);
                    DialogActionButton button = e.a.a.e_2.B(dialog, e.a.a.f_2.POSITIVE);
                    if (buttonRes != null || !e.a.a.e_2.Y(button)) {
                        e.a.a.e_2.c0(dialog, button, buttonRes, null, android.R.string.ok, dialog.i, null, 32);
                    }
                    dialog.show();
                    FinishActivityAction finishAction = new FinishActivityAction(activity2);
                    // The dismiss listener is added after show, and it finishes the activity
                    // however the dialog is closed.
                    dialog.n.add(finishAction);
                    dialog.setOnCancelListener(new e.a.a.g.a(dialog));
                }
            } else {
                // Reached only when nothing was denied, so this yields true.
                z = !hasDeniedResult(grantResults);
            }
        }
        return z;
    }

    /**
     * True if any result equals -1, the denied value; an empty array gives false.
     */
    public final boolean hasDeniedResult(int[] grantResults) {
        boolean z = false;
        int length = grantResults.length;
        for (int i2 = 0; i2 < length; i2++) {
            z = z || grantResults[i2] == -1;
        }
        return z;
    }
}
