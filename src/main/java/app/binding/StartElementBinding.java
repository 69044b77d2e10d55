/*
 * Inflates the start_element layout and checks that each required child exists before building the
 * binding. A missing view stops the construction with an exception naming its resource ID. The
 * root is stored twice, as rootView and as containerLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.velbevio.R;

public final class StartElementBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout littleStellioFrame;

  @NonNull
  public final ImageView startActivityElementImageView;

  @NonNull
  public final TextView startActivityElementTextView;

  @NonNull
  public final ConstraintLayout containerLayout;

  public StartElementBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout littleStellioFrame, @NonNull ImageView littleStellioImageView,
      @NonNull ImageView startActivityElementImageView,
      @NonNull TextView startActivityElementTextView, @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.littleStellioFrame = littleStellioFrame;
    this.startActivityElementImageView = startActivityElementImageView;
    this.startActivityElementTextView = startActivityElementTextView;
    this.containerLayout = containerLayout;
  }

  @NonNull
  public static StartElementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent and attachToRoot false returns the layout's own root,
    // unattached, and without layout params from a parent; the caller places it in a container.
    View rootView = inflater.inflate(R.layout.start_element, null, false);
    int id;
    // Each lookup records its ID before the null check. Breaking out of the labeled block
    // therefore leaves id naming the first view that was not found, and the code after the block
    // turns it into the error message.
    missingId: {
      id = R.id.littleStellioFrame;
      FrameLayout littleStellioFrame = rootView.findViewById(id);
      if (littleStellioFrame == null) {
        break missingId;
      }

      id = R.id.littleStellioImageView;
      ImageView littleStellioImageView = rootView.findViewById(id);
      if (littleStellioImageView == null) {
        break missingId;
      }

      id = R.id.startActivityElementImageView;
      ImageView startActivityElementImageView = rootView.findViewById(id);
      if (startActivityElementImageView == null) {
        break missingId;
      }

      id = R.id.startActivityElementTextView;
      TextView startActivityElementTextView = rootView.findViewById(id);
      if (startActivityElementTextView == null) {
        break missingId;
      }

      // The root is cast rather than looked up. The cast throws ClassCastException if the layout's
      // root is not a ConstraintLayout.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new StartElementBinding(containerLayout, littleStellioFrame,
          littleStellioImageView, startActivityElementImageView, startActivityElementTextView,
          containerLayout);
    }
    // getResourceName returns the ID in package:type/entry form, so the message names the exact
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
