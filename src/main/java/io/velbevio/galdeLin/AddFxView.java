package io.velbevio.galdeLin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The crop screen's timeline: holds the track and effect elements one under another; child 0 is
 * the song's own track.
 */
public class AddFxView extends LinearLayout {

  public AddFxView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Vertical, so each element added takes its own row, in the order of adding.
    setOrientation(VERTICAL);
  }
}
