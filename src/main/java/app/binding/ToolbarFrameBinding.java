/*
 * Holds the frame layout and toolbar of a toolbar layout for callers; the constructor stores only
 * those two arguments.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarFrameBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Toolbar toolbar;

  public ToolbarFrameBinding(@NonNull Toolbar rootView, @NonNull FrameLayout toolbarFrameLayout,
      @NonNull TextView toolbarTextView, @NonNull Toolbar toolbar) {
    this.frameLayout = toolbarFrameLayout;
    this.toolbar = toolbar;
  }
}
