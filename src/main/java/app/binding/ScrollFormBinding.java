/*
 * Holds a ConstraintLayout root with a frame, a spacer, a title, an input field and a divider, so
 * callers can reach them without lookups. The constructor only stores references and keeps six of
 * its arguments as fields.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ScrollFormBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final View divider;

  public ScrollFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull TextView header, @NonNull TextView inputTitle,
      @NonNull ScrollView inputScroller, @NonNull TextView inputDescription,
      @NonNull EditText inputText, @NonNull View divider, @NonNull Space spacer) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    // titleText takes the inputTitle argument; field names describe roles rather than repeating
    // parameter names.
    this.titleText = inputTitle;
    this.inputText = inputText;
    this.divider = divider;
    this.spacer = spacer;
  }
}
