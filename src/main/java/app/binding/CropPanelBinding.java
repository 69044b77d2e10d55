/*
 * Gives callers typed handles to the views of one track row. bind looks up each view by resource
 * ID beneath the view it is given and passes them, in parameter order, to the constructor. The
 * constructor stores the views it exposes as fields, and the instance then only holds those
 * references.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.velbevio.R;
import io.velbevio.galdeLin.ShowVolumeTrackView;

/**
 * Keeps ten of the passed views; the root, the right image view and timeLayout are not stored.
 */
public final class CropPanelBinding {
  @NonNull
  public final ShowVolumeTrackView volumeTrackView;

  @NonNull
  public final TextView trackTitleText;

  @NonNull
  public final TextView trackVolumeText;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final SimpleDraweeView avatarImage;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView leftImageView;

  public CropPanelBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomFrameLayout, @NonNull SimpleDraweeView songImageView,
      @NonNull ConstraintLayout songLayout, @NonNull ConstraintLayout sbLayout,
      @NonNull FrameLayout leftFrame, @NonNull ImageView leftImageView,
      @NonNull FrameLayout rightFrame, @NonNull ShowVolumeTrackView volumeTrackView,
      @NonNull TextView trackTitleText, @NonNull LinearLayout timeLayout,
      @NonNull ImageView rightImageView, @NonNull TextView trackVolumeText) {
    // Fields are named by role rather than by resource ID. As wired in bind, frameLayout comes
    // from bottomFrameTrackAddFx, avatarImage from avatarAlbumAddFxSimpleDraweeView, topLayout
    // from backgroundTrackAddFx and bottomLayout from gradientBackgroundTrackAddFx.
    this.frameLayout = bottomFrameLayout;
    this.avatarImage = songImageView;
    this.topLayout = songLayout;
    this.bottomLayout = sbLayout;
    this.leftFrame = leftFrame;
    // leftImageView is the view bind finds as markSelectedTrackFx, and rightFrame is the one found
    // as settingsSelectedTrackFxFrameLayout.
    this.leftImageView = leftImageView;
    this.rightFrame = rightFrame;
    this.volumeTrackView = volumeTrackView;
    this.trackTitleText = trackTitleText;
    // trackVolumeText holds the view found as volumeTrackAddFxTextView, and trackTitleText holds
    // titleTrackAddFx.
    this.trackVolumeText = trackVolumeText;
  }

  /**
   * Finds the views of track_layout_add_fx under the given view, which may be the element the
   * layout was inflated into rather than the layout's root.
   */
  @NonNull
  public static CropPanelBinding bind(@NonNull View view) {
    // The same LinearLayout is passed below as both rootView and timeLayout, so those two
    // parameters receive one object.
    LinearLayout root = view.findViewById(R.id.trackItemCustomView);
    // Arguments must follow the constructor's parameter order exactly. Several parameters share a
    // type, such as three FrameLayouts, two ConstraintLayouts, two ImageViews and two TextViews,
    // so swapping two IDs of the same type still compiles but binds the wrong view.
    return new CropPanelBinding(root, view.findViewById(R.id.bottomFrameTrackAddFx),
        view.findViewById(R.id.avatarAlbumAddFxSimpleDraweeView), view.findViewById(R.id.backgroundTrackAddFx),
        view.findViewById(R.id.gradientBackgroundTrackAddFx), view.findViewById(R.id.leftFrameTrackAddFx),
        view.findViewById(R.id.markSelectedTrackFx), view.findViewById(R.id.settingsSelectedTrackFxFrameLayout),
        view.findViewById(R.id.showVolumeTrackCustomView), view.findViewById(R.id.titleTrackAddFx), root,
        view.findViewById(R.id.volumeTrackAddFxImageView), view.findViewById(R.id.volumeTrackAddFxTextView));
  }
}
