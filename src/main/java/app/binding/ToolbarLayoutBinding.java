/*
 * Holds the frame, toolbar, headline text and search icon of a toolbar layout, so callers can set
 * text and click handlers directly; the constructor only stores references.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarLayoutBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView headlineTextView;

  @NonNull
  public final ImageView searchTwoImageView;

  public ToolbarLayoutBinding(@NonNull Toolbar rootView, @NonNull FrameLayout toolbarFrameLayout,
      @NonNull TextView toolbarTextView, @NonNull ImageView toolbarImageView,
      @NonNull Toolbar toolbar) {
    this.frameLayout = toolbarFrameLayout;
    // headlineTextView and searchTwoImageView are bound to the toolbarTextView and
    // toolbarImageView arguments.
    this.headlineTextView = toolbarTextView;
    this.searchTwoImageView = toolbarImageView;
    this.toolbar = toolbar;
  }
}
