/*
 * Holds a ConstraintLayout root and two of its text views for callers to fill in; the constructor
 * only stores references.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class InfoBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public InfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView infoTitleTextView,
      @NonNull TextView infoTextView, @NonNull TextView priceTextView) {
    this.rootView = rootView;
    this.titleText = infoTitleTextView;
    // subtitleText is bound to the priceTextView argument.
    this.subtitleText = priceTextView;
  }
}
