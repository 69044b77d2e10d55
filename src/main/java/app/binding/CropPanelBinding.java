package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.velbevio.galdeLin.ShowVolumeTrackView;

/**
 * Keeps nine of the passed views; the root, both image views and timeLayout are not stored.
 */
public final class CropPanelBinding {
  @NonNull
  public final ShowVolumeTrackView volumeTrackView;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView endTimeText;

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

  public CropPanelBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomFrameLayout, @NonNull SimpleDraweeView songImageView,
      @NonNull ConstraintLayout songLayout, @NonNull ConstraintLayout sbLayout,
      @NonNull FrameLayout leftFrame, @NonNull ImageView leftImageView,
      @NonNull FrameLayout rightFrame, @NonNull ShowVolumeTrackView volumeTrackView,
      @NonNull TextView startTimeText, @NonNull LinearLayout timeLayout,
      @NonNull ImageView rightImageView, @NonNull TextView endTimeText) {
    this.frameLayout = bottomFrameLayout;
    // Field names differ from the argument names: songImageView becomes avatarImage, songLayout
    // topLayout, sbLayout bottomLayout.
    this.avatarImage = songImageView;
    this.topLayout = songLayout;
    this.bottomLayout = sbLayout;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
    this.volumeTrackView = volumeTrackView;
    this.startTimeText = startTimeText;
    this.endTimeText = endTimeText;
  }
}
