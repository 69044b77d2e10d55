package app.media;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Posted to a freshly added search field: gives it the focus and shows the keyboard.
 */
public final class FocusViewRunnable implements Runnable {
    public final EditText view;

    public FocusViewRunnable(EditText view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Focus comes first, because showSoftInput acts on the focused view. SHOW_IMPLICIT asks
        // for the keyboard without forcing it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
