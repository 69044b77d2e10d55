/*
 * Touch listener that consumes every event by returning true, so a view using it never passes
 * touches on to its own handlers. One shared instance is kept in INSTANCE.
 */
package app.song.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class NoTouchListener implements View.OnTouchListener {
    public static final NoTouchListener INSTANCE = new NoTouchListener();

    public NoTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
