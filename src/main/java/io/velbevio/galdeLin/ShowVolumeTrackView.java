/*
 * Draws one horizontal line whose height follows a 0 to 100 volume value. setVolumeForVolumeView
 * clamps the value and calls invalidate, which makes onDraw run again and place the line. The
 * constructor fixes the paint's colour from a resource and its stroke width once.
 */
package io.velbevio.galdeLin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.velbevio.R;

/**
 * Shows a track's volume, 0 to 100, as a level line across the track element.
 */
public class ShowVolumeTrackView extends View {
  /**
   * Starts at 100, so the line sits at the top until a volume is set. A direct write skips the
   * clamp in setVolumeForVolumeView, but onDraw still keeps the line inside the view.
   */
  public int volume = 100;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public ShowVolumeTrackView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(ContextCompat.getColor(context, R.color.volume_track_line));
    // Turns 2 dp into pixels, for example 6 px at density 3.
    paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
  }

  public void setVolumeForVolumeView(int volume) {
    // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0. invalidate then schedules a redraw
    // with the new value.
    this.volume = Math.max(0, Math.min(100, volume));
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // 100 is the top edge, 0 the bottom edge.
    float y = getHeight() - getHeight() * volume / 100f;
    // Keeps the whole stroke inside the view. On a 100 px view with a 6 px stroke, volume 0 gives
    // y 100, which is pulled up to 97, and volume 100 gives y 0, which is moved down to 3.
    y = Math.max(paint.getStrokeWidth() / 2, Math.min(getHeight() - paint.getStrokeWidth() / 2, y));
    canvas.drawLine(0, y, getWidth(), y, paint);
  }
}
