/*
 * Draws an audio waveform with a selection (start and end marks), a position marker and optional
 * crop marks, and lets the user drag the marks, scroll, fling and pinch-zoom. onMeasure resamples
 * the gain array into bars and records them into two Pictures at the current zoom: the plain wave,
 * and a recoloured copy that onDraw clips to the selected range. Every position is kept in picture
 * pixels and shifted on screen by scrollOffset. Touch handling picks a drag mode on down, moves
 * marks through setMarkerPosition on move, and settles on up. Positions become milliseconds
 * through durationMs over the picture width and go out through two listeners, while two Timers
 * drive auto-scroll near the view edges.
 */
package io.velbevio.galdeLin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.EdgeEffect;

import androidx.core.content.ContextCompat;

import app.marketing.DimensionUtils;
import app.main.ThemeAttributes;
import app.crash.CrashLog;
import app.crash.Logger;
import app.galdelin.ui.FunctionRunnable;
import app.galdelin.ui.LeftScrollTask;
import app.galdelin.ui.RightScrollTask;
import app.galdelin.ui.WaveAnimationListener;

import io.velbevio.App;
import io.velbevio.R;

import java.util.Arrays;
import java.util.Timer;

import kotlin.Unit;
import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Компонент, который отображает состояние музыкальной дорожки
 * Отображает выделение для обрезки песен
 */

public final class VelbevioWave extends View {
    /**
     * Width in pixels of the zone at each view edge where a dragged mark starts auto-scrolling.
     * AnimationStep also scales its step by it.
     */
    public static final int handleHitSize;
    /**
     * Grip geometry for the marks: each grip is two short lines, markGap left and right of the
     * mark's line and inset by markHalfWidth. The marker's grips run from markHalfWidth to
     * markLength below its box top.
     */
    public static final float markGap;
    public static final float markHalfWidth;
    public static final float markLength;
    /**
     * Fling animation over int scroll values. It starts on release in scroll mode and is cancelled
     * by the next touch down.
     */
    public ValueAnimator scrollAnimator;
    /**
     * Runs RightScrollTask or LeftScrollTask every 10 ms while one selection handle pushes the
     * other. It is cancelled on release and on detach.
     */
    public Timer animationTimer;
    /**
     * Runs an AnimationTask every 10 ms while a dragged mark is inside an edge zone. It is null
     * when idle, so at most one runs at a time.
     */
    public Timer dragTimer;
    /**
     * Obtained on the first scroll-mode event, recycled and nulled on release, so each scroll
     * gesture gets a fresh tracker.
     */
    public VelocityTracker velocityTracker;
    /**
     * Clip for the overlay picture. Its top is fixed at topOffset, its bottom is set to the view
     * height in onMeasure, and its left and right are reset to the selection on every draw.
     */
    public RectF clipRect;
    public final RectF tmpRect;
    public final RectF barRect;
    /**
     * Gain resampled to one value per bar by onMeasure. buildWavePicture reads it and may raise
     * tiny values in place.
     */
    public float[] barHeights;
    public final Paint wavePaint;
    public final Paint bgPaint;
    public final Paint notCroppedPaint;
    public float pixelsPerSecond;
    public final Paint secCirclePaint;
    public final Paint multipleCirclePaint;
    public final Paint textPaint;
    public final Paint cropBgPaint;
    public final Paint pausePaint;
    public final Paint markPaint;
    public final Paint buttonPaint;
    public float signWidth;
    public float signHeight;
    public float signStroke;
    public float signPaddingBottom;
    /**
     * Vertical bands of the mark boxes, set in onMeasure. The handle row sits signPaddingBottom
     * above the view bottom and the crop row four paddings above it; the marker box starts
     * signPaddingBottom below topOffset.
     */
    public float handleBottom;
    public float handleTop;
    public float secHandleBottom;
    public float secHandleTop;
    /**
     * Horizontal hit-box edges around each mark, in picture pixels. setMarkerPosition and
     * onMeasure keep them half a sign width either side of the position, and a narrower half width
     * for the crop marks.
     */
    public float endHandleLeft;
    public float endHandleRight;
    public float startHandleLeft;
    public float startHandleRight;
    public float markerLeft;
    public float markerRight;
    public float markerTop;
    public float markerBottom;
    public float startCropLeft;
    public float startCropRight;
    public float endCropLeft;
    public float endCropRight;
    /**
     * Overscroll glows for the two ends. They are pulled while the user scrolls past either end
     * and are drawn rotated by draw.
     */
    public EdgeEffect leftEdgeEffect;
    public EdgeEffect rightEdgeEffect;
    /**
     * Horizontal scroll in picture pixels. onDraw shifts the canvas by -scrollOffset, so a screen
     * x equals a picture x minus this value; every hit test applies that shift.
     */
    public float scrollOffset;
    /**
     * Pinch zoom factor, clamped by ScaleListener to between minScale and 2.5. Both pictures are
     * rebuilt at this scale.
     */
    public float zoomScale;
    public ScaleGestureDetector scaleDetector;
    /**
     * Default start and end positions in units of viewWidth / 50. They are used only when
     * onMeasure resets the marks, so changing them later moves nothing until the width or duration
     * changes.
     */
    public int startCropSong;
    public int endCropSong;
    public float barHeightRatio;
    /**
     * Half of topOffset. It is added to each bar's centre, so bars centre midway between topOffset
     * and the view bottom.
     */
    public int waveCenterY;
    public boolean showYellowMark;
    public float volume;
    public int viewWidth;
    public int viewHeight;
    /**
     * Start mark x in picture pixels. endPos, markerPos, startCropX and endCropX use the same
     * space.
     */
    public float startPos;
    /**
     * Ratio of view width to picture width at the last measure; pinch zoom cannot go below it.
     */
    public float minScale;
    /**
     * Song length in ms. With the picture width it gives the pixel-to-millisecond ratio used by
     * markerMs, msToPx and notifyMarkerChanged.
     */
    public long durationMs;
    public float startCropX;
    public float endCropX;
    public int prevWaveWidth;
    /**
     * lastTouchX and prevTouchX hold the last two move positions. Each move compares them to set
     * movingLeft or movingRight, which decide whether a pushed handle may start the animation
     * timer.
     */
    public float lastTouchX;
    public float prevTouchX;
    public boolean movingLeft;
    public boolean movingRight;
    /**
     * Screen x of the touch down; drags and scrolls are measured from it.
     */
    public float touchDownX;
    public float touchYRatio;
    public MarkerListener markerListener;
    public PositionListener positionListener;
    public float spacing;
    public float waveWidth;
    public int barCount;
    public int barCountLong;
    public float barSpacing;
    public boolean isScrolling;
    /**
     * Drag in progress, reset to 0 on release: 1 start, 2 end, 3 position marker, 4 scroll, 6
     * start crop and 7 end crop. Modes 5 and 8 mean the down hit both marks of a pair, and the
     * choice waits for the first move past touch slop.
     */
    public int dragMode;
    public float touchSlop;
    public float maxFlingVelocity;
    /**
     * Position of the dragged item at touch down; a move places it at touchX - touchDownX +
     * dragStartPos.
     */
    public float dragStartPos;
    /**
     * End-side position saved when a down hits both marks of a pair; it becomes dragStartPos if
     * the first move goes right.
     */
    public float secondDragStartPos;
    /**
     * touchDownX - touchX, which is positive when the finger has moved left since the down.
     */
    public float dragDelta;
    public boolean isTouchingNav;
    public float markerPos;
    /**
     * Set while two fingers are down. While it is set, single-finger moves are ignored, and only a
     * release in scroll mode without scrolling clears it.
     */
    public boolean isPinching;
    public float endPos;
    /**
     * Waveform recorded at the current zoom. Its width is the scrollable content width and the
     * divisor in every pixel-millisecond conversion.
     */
    public Picture wavePicture;
    public Picture overlayPicture;
    public float textSize;
    public float markY;
    public float numberY;
    /**
     * Raw gain samples. The setter requests a layout, which resamples them into barHeights.
     */
    public float[] arrayGain;
    /**
     * Positions divided by zoomScale, taken on release and in onMeasure, so ScaleListener can
     * multiply them by the new zoom.
     */
    public float normalizedStart;
    public float normalizedEnd;
    public float normalizedMarker;
    public float normalizedStartCrop;
    public float normalizedEndCrop;
    public float durationSec;
    /**
     * Duration seen by the last measure. Starting at -1 makes the first measure reset the marks
     * even when the duration is still 0.
     */
    public long measuredDurationMs = -1L;
    /**
     * Height of the strip above the wave area. The background rectangle, the overlay clip and the
     * scroll touch area all start below it.
     */
    public int topOffset;

    public VelbevioWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollAnimator = new ValueAnimator();
        this.clipRect = new RectF();
        this.tmpRect = new RectF();
        this.barRect = new RectF();
        this.barHeights = new float[0];
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.wavePaint = new Paint(1);
        this.bgPaint = new Paint(1);
        this.notCroppedPaint = new Paint(1);
        this.secCirclePaint = new Paint(1);
        this.multipleCirclePaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.cropBgPaint = new Paint(1);
        this.pausePaint = new Paint(1);
        this.markPaint = new Paint(1);
        this.buttonPaint = new Paint(1);
        this.wavePicture = new Picture();
        this.overlayPicture = new Picture();
        this.arrayGain = new float[0];
        // The detector only sees events while two pointers are down, because onTouchEvent passes
        // nothing else to it.
        this.scaleDetector = new ScaleGestureDetector(context, new VelbevioWave.ScaleListener());
        this.zoomScale = 1.0F;
        this.startCropSong = 10;
        this.endCropSong = 40;
        this.volume = 100.0F;
        // drawPicture on a hardware-accelerated canvas needs API 23, so older versions draw this
        // view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.wavePaint.setStrokeWidth(this.waveWidth);
        ViewConfiguration configuration = ViewConfiguration.get(App.getInstance());
        Intrinsics.checkNotNullExpressionValue(configuration, "configuration");
        this.maxFlingVelocity = (float)configuration.getScaledMaximumFlingVelocity();
        this.touchSlop = (float)configuration.getScaledTouchSlop();
        // Each read below takes an index into ThemeAttributes.themeAttrs and falls back to the
        // resource value when the attribute is absent.
        TypedArray attr = context.obtainStyledAttributes(attrs, ThemeAttributes.themeAttrs);
        Intrinsics.checkNotNullExpressionValue(attr, "context.obtainStyledAttr…s, R.styleable.VelbevioWave)");

        try {
            this.spacing = attr.getDimension(15, this.getResources().getDimension(R.dimen.spacing_velbevio_wave));
            this.waveWidth = attr.getDimension(17, this.getResources().getDimension(R.dimen.wave_width_velbevio_wave));
            this.textSize = attr.getDimension(14, this.getResources().getDimension(R.dimen.size_number_sec_velbevio_wave));
            this.markY = attr.getDimension(6, this.getResources().getDimension(R.dimen.dimen_y_draw_mark_velbevio_wave));
            this.numberY = attr.getDimension(7, this.getResources().getDimension(R.dimen.dimen_y_draw_number_sec_velbevio_wave));
            this.topOffset = (int)attr.getDimension(5, this.getResources().getDimension(R.dimen.dimen_top_draw_background_wave_velbevio_wave));
            this.signHeight = attr.getDimension(8, this.getResources().getDimension(R.dimen.height_sign_velbevio_wave));
            this.signWidth = attr.getDimension(18, this.getResources().getDimension(R.dimen.width_sign_velbevio_wave));
            this.signStroke = attr.getDimension(19, this.getResources().getDimension(R.dimen.width_stroke_sign_velbevio_wave));
            this.signPaddingBottom = attr.getDimension(9, this.getResources().getDimension(R.dimen.padding_bottom_sign_velbevio_wave));
            this.startPos = attr.getDimension(2, this.getResources().getDimension(R.dimen.center_line_left_mark_velbevio_wave));
            float signPaddingRight = attr.getDimension(10, this.getResources().getDimension(R.dimen.padding_right_sign_velbevio_wave));
            this.wavePaint.setColor(attr.getColor(16, ContextCompat.getColor(context, R.color.wave_paint_velbevio_wave)));
            this.bgPaint.setColor(attr.getColor(0, ContextCompat.getColor(context, R.color.color_background_velbevio_wave)));
            this.notCroppedPaint.setColor(attr.getColor(1, ContextCompat.getColor(context, R.color.color_not_cropped_wave_background_velbevio_wave)));
            this.secCirclePaint.setColor(attr.getColor(4, ContextCompat.getColor(context, R.color.color_circle_sec_velbevio_wave)));
            this.multipleCirclePaint.setColor(attr.getColor(3, ContextCompat.getColor(context, R.color.color_circle_multiple_for_five_velbevio_wave)));
            this.textPaint.setTextSize(this.textSize);
            this.cropBgPaint.setColor(attr.getColor(13, ContextCompat.getColor(context, R.color.crop_button_background_velbevio_wave)));
            this.cropBgPaint.setStrokeWidth(this.signStroke);
            this.buttonPaint.setColor(attr.getColor(20, ContextCompat.getColor(context, R.color.color_button_to_cut_audio)));
            this.buttonPaint.setStrokeWidth(this.signStroke);
            this.pausePaint.setColor(attr.getColor(12, ContextCompat.getColor(context, R.color.pause_element_velbevio_wave)));
            this.pausePaint.setStrokeWidth(this.signStroke);
            this.markPaint.setColor(attr.getColor(11, ContextCompat.getColor(context, R.color.color_blue_sign_wave_view_velbevio_wave)));
            this.markPaint.setStrokeWidth(this.waveWidth);
            this.leftEdgeEffect = new EdgeEffect(context);
            this.rightEdgeEffect = new EdgeEffect(context);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            attr.recycle();
        }

        this.clipRect.top = (float)this.topOffset;
        // Each value the fling animator produces goes to WaveAnimationListener for this view.
        this.scrollAnimator.addUpdateListener(new WaveAnimationListener(this));
    }

    /**
     * Static entry used by AnimationStep to reach the private clamped scroll setter.
     */
    public static final void scrollWave(VelbevioWave wave, float newScrollOffset) {
        wave.setShiftWaveScrolling(newScrollOffset);
    }

    /**
     * Lower bound first, then upper: with a 3000 px picture and a 1000 px view, 2500 becomes 2000
     * and -30 becomes 0. If the picture is narrower than the view, the upper bound is negative and
     * wins.
     */
    private final void setShiftWaveScrolling(float newScrollOffset) {
        this.scrollOffset = RangesKt.coerceAtMost(Math.max(0.0F, newScrollOffset), (float)(this.wavePicture.getWidth() - this.viewWidth));
    }

    /**
     * true puts the position marker on the start mark; false advances it 5 s. For example, a 3000
     * px picture of 60000 ms gives msToPx(5000) = 250 px. setMarkerPosition keeps it within the
     * picture, then the time is reported and the view redrawn.
     */
    public final void moveMarker(boolean isStart) {
        if (isStart) {
            this.setMarkerPosition(3, this.startPos);
        } else {
            this.setMarkerPosition(3, this.markerPos + this.msToPx(5000L));
        }

        this.notifyPositionChanged();
        this.invalidate();
    }

    public final void notifyPositionChanged() {
        if (this.positionListener != null) {
            PositionListener listener = this.positionListener;
            Intrinsics.checkNotNull(listener);
            // The marker time goes out through markerMs, which converts picture pixels to
            // milliseconds.
            listener.onPositionChanged(this.markerMs(3));
        }

    }

    /**
     * Moves the start (1) or end (2) mark by 100 ms: dx 1 goes back and dx 2 goes forward. Any
     * other value moves nothing but still redraws and reports the mark's time.
     */
    public final void nudgeMarker(int markerIdentifier, int dx) {
        if (markerIdentifier == 1) {
            if (dx == 1) {
                this.setMarkerPosition(1, this.startPos - this.msToPx(100L));
            } else if (dx == 2) {
                this.setMarkerPosition(1, this.startPos + this.msToPx(100L));
            }
        } else if (markerIdentifier == 2) {
            if (dx == 1) {
                this.setMarkerPosition(2, this.endPos - this.msToPx(100L));
            } else if (dx == 2) {
                this.setMarkerPosition(2, this.endPos + this.msToPx(100L));
            }
        }

        this.invalidate();
        this.notifyMarkerChanged(markerIdentifier);
    }

    /**
     * Scales a position by ms per pixel. For example, endPos 1200 on a 2400 px picture of 120000
     * ms gives 1200 * 50 = 60000 ms. Ids other than 1, 2, 3, 6 and 7 give 0.
     */
    public final long markerMs(int markerIdentifier) {
        float pos = 0.0F;
        if (markerIdentifier != 1) {
            if (markerIdentifier == 2) {
                pos += this.endPos;
            } else if (markerIdentifier == 3) {
                pos += this.markerPos;
            } else if (markerIdentifier == 6) {
                pos += this.startCropX;
            } else if (markerIdentifier == 7) {
                pos += this.endCropX;
            }
        } else {
            pos += this.startPos;
        }

        return (long)(pos * ((float)this.durationMs / (float)this.wavePicture.getWidth()));
    }

    /**
     * The product is taken in long before the float division. For example, 5000 ms on a 2400 px
     * picture of 120000 ms is 100 px.
     */
    public final float msToPx(long ms) {
        return (float)(ms * this.wavePicture.getWidth()) / (float)this.durationMs;
    }

    /**
     * Maps types 1, 2, 6 and 7 to their own times; every other type falls back to the position
     * marker (3).
     */
    public final long markerTypeMs(int markerType) {
        byte markerId = 1;
        if (markerType != 1) {
            if (markerType != 2) {
                if (markerType != 6) {
                    if (markerType != 7) {
                        return this.markerMs(3);
                    }

                    markerId = 7;
                } else {
                    markerId = 6;
                }
            } else {
                markerId = 2;
            }
        }

        return this.markerMs(markerId);
    }

    /**
     * Only types 1, 2 and 3 have a position here, and every other type returns null. AnimationStep
     * and isNearScrollEdge depend on that null to do nothing for the crop marks and for scroll mode.
     */
    public final Float getMarkerPosition(int markerType) {
        Float result = null;
        float pos = 0.0F;
        if (markerType != 1) {
            if (markerType == 2) {
                pos = this.endPos;
                result = pos;
            } else if (markerType == 3) {
                pos = this.markerPos;
                result = pos;
            }
        } else {
            pos = this.startPos;
            result = pos;
        }

        return result;
    }

    /**
     * True when the mark is within handleHitSize of the visible edge on that side, but more than
     * handleHitSize from the picture's own end, so scrolling has room to go. For example, with
     * scrollOffset 500 and handleHitSize 90, direction 0 needs 90 < pos < 590. Crop marks and
     * modes without a position return false.
     */
    public final boolean isNearScrollEdge(int markerType, int direction) {
        Float posFloat = this.getMarkerPosition(markerType);
        boolean isNearEdge = false;
        if (posFloat != null) {
            float pos = posFloat;
            if (direction == 0) {
                if (pos < this.scrollOffset + (float)handleHitSize && pos > (float)handleHitSize) {
                    isNearEdge = true;
                }
            } else if (direction == 1 && pos > this.scrollOffset + (float)this.viewWidth - (float)handleHitSize && pos < (float)(this.wavePicture.getWidth() - handleHitSize)) {
                isNearEdge = true;
            }
        }

        return isNearEdge;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.draw(canvas);
        int overScrollMode = this.getOverScrollMode();
        // edge glow only for OVER_SCROLL_ALWAYS (0) and OVER_SCROLL_IF_CONTENT_SCROLLS (1)
        if (overScrollMode != View.OVER_SCROLL_ALWAYS && overScrollMode != View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            // Outside those two modes, any running glow is ended at once instead of drawn.
            if (this.leftEdgeEffect != null) {
                this.leftEdgeEffect.finish();
            }

            if (this.rightEdgeEffect != null) {
                this.rightEdgeEffect.finish();
            }
        } else {
            Boolean leftFinished = this.leftEdgeEffect != null ? this.leftEdgeEffect.isFinished() : null;
            Intrinsics.checkNotNull(leftFinished);
            if (!leftFinished) {
                canvas.save();
                canvas.translate(0.0F, (float)this.viewHeight);
                canvas.rotate(270.0F);
                if (this.leftEdgeEffect != null) {
                    this.leftEdgeEffect.draw(canvas);
                }

                canvas.restore();
                this.invalidate();
            }

            Boolean rightFinished = this.rightEdgeEffect != null ? this.rightEdgeEffect.isFinished() : null;
            Intrinsics.checkNotNull(rightFinished);
            if (!rightFinished) {
                canvas.save();
                canvas.translate((float)this.viewWidth, (float)this.topOffset);
                canvas.rotate(90.0F);
                if (this.rightEdgeEffect != null) {
                    this.rightEdgeEffect.draw(canvas);
                }

                canvas.restore();
                this.invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(-this.scrollOffset, 0.0F);
        canvas.drawPicture(this.wavePicture);
        canvas.restore();
        canvas.save();
        canvas.translate(-this.scrollOffset, 0.0F);
        this.clipRect.left = this.startPos;
        this.clipRect.right = this.endPos;
        canvas.clipRect(this.clipRect);
        canvas.drawPicture(this.overlayPicture);
        canvas.restore();
        canvas.save();
        canvas.translate(-this.scrollOffset, 0.0F);
        // Crop marks, drawn only when enabled: a full-height line, a rounded box on the crop row,
        // and two grip lines each, in the button and pause colours.
        if (this.showYellowMark) {
            canvas.drawLine(this.startCropX, (float)this.viewHeight, this.startCropX, 0.0F, this.buttonPaint);
            this.tmpRect.set(this.startCropLeft, this.secHandleTop, this.startCropRight, this.secHandleBottom);
            canvas.drawRoundRect(this.tmpRect, this.signHeight / (float) 2, this.signHeight / (float) 2, this.buttonPaint);
            canvas.drawLine(this.startCropX - markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom * 4.0F + markHalfWidth * 1.5F, this.startCropX - markGap, (float)this.viewHeight - this.signPaddingBottom * 4.0F - markHalfWidth * 1.5F, this.pausePaint);
            canvas.drawLine(this.startCropX + markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom * 4.0F + markHalfWidth * 1.5F, this.startCropX + markGap, (float)this.viewHeight - this.signPaddingBottom * 4.0F - markHalfWidth * 1.5F, this.pausePaint);
            canvas.drawLine(this.endCropX, (float)this.viewHeight, this.endCropX, 0.0F, this.buttonPaint);
            this.tmpRect.set(this.endCropLeft, this.secHandleTop, this.endCropRight, this.secHandleBottom);
            canvas.drawRoundRect(this.tmpRect, this.signHeight / (float) 2, this.signHeight / (float) 2, this.buttonPaint);
            canvas.drawLine(this.endCropX - markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom * 4.0F + markHalfWidth * 1.5F, this.endCropX - markGap, (float)this.viewHeight - this.signPaddingBottom * 4.0F - markHalfWidth * 1.5F, this.pausePaint);
            canvas.drawLine(this.endCropX + markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom * 4.0F + markHalfWidth * 1.5F, this.endCropX + markGap, (float)this.viewHeight - this.signPaddingBottom * 4.0F - markHalfWidth * 1.5F, this.pausePaint);
        }

        // Start and end handles share the bottom row and the crop background colour; their grip
        // lines are drawn in the pause colour.
        this.tmpRect.set(this.startHandleLeft, this.handleTop, this.startHandleRight, this.handleBottom);
        canvas.drawRoundRect(this.tmpRect, this.signHeight / (float) 2, this.signHeight / (float) 2, this.cropBgPaint);
        canvas.drawLine(this.startPos, (float)this.viewHeight, this.startPos, 0.0F, this.cropBgPaint);
        canvas.drawLine(this.startPos - markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom + markHalfWidth, this.startPos - markGap, (float)this.viewHeight - this.signPaddingBottom - markHalfWidth, this.pausePaint);
        canvas.drawLine(this.startPos + markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom + markHalfWidth, this.startPos + markGap, (float)this.viewHeight - this.signPaddingBottom - markHalfWidth, this.pausePaint);
        this.tmpRect.set(this.endHandleLeft, this.handleTop, this.endHandleRight, this.handleBottom);
        canvas.drawRoundRect(this.tmpRect, this.signHeight / (float) 2, this.signHeight / (float) 2, this.cropBgPaint);
        canvas.drawLine(this.endPos, (float)this.viewHeight, this.endPos, 0.0F, this.cropBgPaint);
        canvas.drawLine(this.endPos + markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom + markHalfWidth, this.endPos + markGap, (float)this.viewHeight - this.signPaddingBottom - markHalfWidth, this.pausePaint);
        canvas.drawLine(this.endPos - markGap, (float)this.viewHeight - this.signHeight - this.signPaddingBottom + markHalfWidth, this.endPos - markGap, (float)this.viewHeight - this.signPaddingBottom - markHalfWidth, this.pausePaint);
        this.tmpRect.set(this.markerLeft, this.markerTop, this.markerRight, this.markerBottom);
        canvas.drawRoundRect(this.tmpRect, this.signHeight / (float) 2, this.signHeight / (float) 2, this.markPaint);
        canvas.drawLine(this.markerPos, (float)this.viewHeight, this.markerPos, 0.0F, this.markPaint);
        // The grip y works out to markerTop + markHalfWidth down to markerTop + markLength,
        // because viewHeight - (viewHeight - topOffset - signPaddingBottom) equals markerTop.
        canvas.drawLine(this.markerPos - markGap, (float)this.viewHeight - ((float)(this.viewHeight - this.topOffset) - this.signPaddingBottom) + markHalfWidth, this.markerPos - markGap, (float)this.viewHeight - ((float)(this.viewHeight - this.topOffset) - this.signPaddingBottom) + markLength, this.pausePaint);
        canvas.drawLine(this.markerPos + markGap, (float)this.viewHeight - ((float)(this.viewHeight - this.topOffset) - this.signPaddingBottom) + markHalfWidth, this.markerPos + markGap, (float)this.viewHeight - ((float)(this.viewHeight - this.topOffset) - this.signPaddingBottom) + markLength, this.pausePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int pointerCount = event.getPointerCount();
        if (pointerCount != 1) {
            if (pointerCount == 2) {
                this.isPinching = true;
                this.scaleDetector.onTouchEvent(event);
            }
        } else {
            float touchX = event.getX();
            float touchY = event.getY();
            // The check runs before a down sets mode 4, so velocity tracking starts with the first
            // move of a scroll.
            if (this.dragMode == 4) {
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }

                VelocityTracker tracker = this.velocityTracker;
                Intrinsics.checkNotNull(tracker);
                tracker.addMovement(event);
            }

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                this.prevTouchX = event.getX();
                this.lastTouchX = event.getX();
                // A new touch stops a running fling where it is.
                if (this.scrollAnimator.isRunning()) {
                    this.scrollAnimator.cancel();
                }

                this.touchDownX = touchX;
                // Start handle hit box in screen coordinates: x within one sign width beyond
                // either side of the handle, and y from 2.5 sign heights above handleBottom to
                // half a sign height below it. With startPos 300, signWidth 40 and scrollOffset
                // 100, the x range is 140 to 260.
                if (touchX > this.startHandleLeft - this.signWidth - this.scrollOffset && touchX < this.startHandleRight + this.signWidth - this.scrollOffset && touchY > this.handleBottom - this.signHeight * 2.5F && touchY < this.handleBottom + this.signHeight / (float) 2) {
                    this.dragMode = 1;
                    this.dragStartPos = this.startPos;
                }

                // Checked after the start handle, so a touch inside both boxes becomes mode 5 and
                // keeps both start positions until a move picks one.
                if (touchX > this.endHandleLeft - this.signWidth - this.scrollOffset && touchX < this.endHandleRight + this.signWidth - this.scrollOffset && touchY > this.handleBottom - this.signHeight * 2.5F && touchY < this.handleBottom + this.signHeight / (float) 2) {
                    int newMode;
                    if (this.dragMode == 1) {
                        this.secondDragStartPos = this.endPos;
                        newMode = 5;
                    } else {
                        this.dragStartPos = this.endPos;
                        newMode = 2;
                    }

                    this.dragMode = newMode;
                }

                // Crop boxes are narrower (a third of a sign width of slack) and sit on the higher
                // crop row. They are tested after the handles, so a hit here replaces a handle
                // mode; hitting both crop marks gives mode 8.
                if (touchX > this.startCropLeft - this.scrollOffset - this.signWidth / (float) 3 && touchX < this.startCropRight - this.scrollOffset + this.signWidth / (float) 3 && touchY > this.secHandleBottom - this.signHeight * 1.5F && touchY < this.secHandleBottom + this.signHeight / 1.5F) {
                    this.dragMode = 6;
                    this.dragStartPos = this.startCropX;
                }

                if (touchX > this.endCropLeft - this.scrollOffset - this.signWidth / (float) 3 && touchX < this.endCropRight - this.scrollOffset + this.signWidth / (float) 3 && touchY > this.secHandleBottom - this.signHeight * 1.5F && touchY < this.secHandleBottom + this.signHeight / 1.5F) {
                    int newMode;
                    if (this.dragMode == 6) {
                        this.secondDragStartPos = this.endCropX;
                        newMode = 8;
                    } else {
                        this.dragStartPos = this.endCropX;
                        newMode = 7;
                    }

                    this.dragMode = newMode;
                }

                // Any mark hit ends the down here, so the position marker and scrolling are only
                // tried when no handle or crop mark was touched.
                if (this.dragMode != 0) {
                    return true;
                }

                // The marker box reaches from three quarters of markerTop down to half a sign
                // height below markerBottom, compared in double.
                if (touchX > this.markerLeft - this.signWidth - this.scrollOffset && touchX < this.markerRight + this.signWidth - this.scrollOffset && touchY < this.markerBottom + this.signHeight / (float) 2 && touchY > (double)this.markerTop * 0.75) {
                    this.isTouchingNav = true;
                    this.dragMode = 3;
                    this.dragStartPos = this.markerPos;
                    this.invalidate();
                    return true;
                }

                // A touch anywhere else in the wave area below topOffset starts scroll mode. A
                // touch in the top strip leaves mode 0, and its moves change no position.
                if (touchX > 0.0F && touchX < (float)this.viewWidth && touchY > (float)this.topOffset && touchY < (float)this.viewHeight) {
                    this.dragMode = 4;
                    this.dragStartPos = this.scrollOffset;
                }

                this.invalidate();
                return true;
            }

            // A cancel (a parent took the gesture) ends it as a release does, without a tap.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Edge auto-scroll stops first, so no new timer tick moves a mark after release. A
                // step already posted to the main thread still runs.
                this.stopScrollTimer();
                this.isTouchingNav = false;
                float scrollFraction = 0.0F;
                int mode = this.dragMode;
                // Releasing the position marker reports its time. Releasing the start handle also
                // snaps the position marker to the start and reports that.
                if (mode == 3) {
                    this.notifyPositionChanged();
                } else if (mode == 1) {
                    this.setMarkerPosition(3, this.startPos);
                    this.notifyPositionChanged();
                } else if (mode == 4) {
                    if (this.isScrolling) {
                        this.isScrolling = false;
                        // The final finger position is applied before the fling, so the animation
                        // starts from where the finger let go.
                        this.setShiftWaveScrolling(this.touchDownX - touchX + this.dragStartPos);
                        int pointerId = event.getPointerId(0);
                        VelocityTracker tracker = this.velocityTracker;
                        Intrinsics.checkNotNull(tracker);
                        // Velocity is in pixels per second, capped at the system maximum fling
                        // velocity. The tracker is released right after, and the next scroll
                        // obtains a new one.
                        tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                        float velocity = tracker.getXVelocity(pointerId);
                        tracker.recycle();
                        this.velocityTracker = null;
                        long scrollDuration = 500L;
                        // Speed bands in dp per second choose how far to fling, as a fraction of
                        // the picture width, and for how long. The bands are checked in order, so
                        // a boundary value such as 100 takes the lower band. For example, -1500
                        // px/s at density 3 is -500 dp/s, which gives fraction 0.3 and 1100 ms.
                        // Below 25 or above 10000 the fraction stays 0 and the animation goes
                        // nowhere.
                        float absoluteDp = Math.abs(this.pxToDp(velocity));
                        if (absoluteDp >= 25.0F && absoluteDp <= 100.0F) {
                            scrollFraction = 0.01F;
                            scrollDuration = 1000L;
                        } else if (absoluteDp >= 100.0F && absoluteDp <= 200.0F) {
                            scrollFraction = 0.05F;
                            scrollDuration = 900L;
                        } else if (absoluteDp >= 200.0F && absoluteDp <= 300.0F) {
                            scrollFraction = 0.1F;
                            scrollDuration = 1000L;
                        } else if (absoluteDp >= 300.0F && absoluteDp <= 400.0F) {
                            scrollFraction = 0.2F;
                            scrollDuration = 1100L;
                        } else if (absoluteDp >= 400.0F && absoluteDp <= 500.0F) {
                            scrollFraction = 0.3F;
                            scrollDuration = 1100L;
                        } else if (absoluteDp >= 500.0F && absoluteDp <= 600.0F) {
                            scrollFraction = 0.4F;
                            scrollDuration = 1100L;
                        } else if (absoluteDp >= 600.0F && absoluteDp <= 700.0F) {
                            scrollFraction = 0.5F;
                            scrollDuration = 1100L;
                        } else if (absoluteDp >= 700.0F && absoluteDp <= 800.0F) {
                            scrollFraction = 0.8F;
                            scrollDuration = 1100L;
                        } else if (absoluteDp >= 800.0F && absoluteDp <= 900.0F) {
                            scrollFraction = 0.9F;
                            scrollDuration = 1100L;
                        } else if (absoluteDp >= 900.0F && absoluteDp <= 10000.0F) {
                            scrollFraction = 1.0F;
                            scrollDuration = 1300L;
                        }

                        // The sign follows the finger. For example, fraction 0.3 of a 2400 px
                        // picture with a leftward fling gives -720, and subtracting it below
                        // scrolls 720 px forward.
                        int scrollDistance = (int)(Math.signum(this.pxToDp(velocity)) * scrollFraction * (float)this.wavePicture.getWidth());
                        this.scrollAnimator.setInterpolator(new DecelerateInterpolator(1.5F));
                        this.scrollAnimator.setDuration(scrollDuration);
                        // Runs in whole pixels from the current offset toward offset minus
                        // distance, with a decelerating curve.
                        this.scrollAnimator.setIntValues((int)this.scrollOffset, (int)(this.scrollOffset - (float)scrollDistance));
                        this.scrollAnimator.start();
                    } else {
                        // A scroll-mode touch that never passed touch slop is a tap. On a real up,
                        // not a cancel, it moves the position marker to the tapped picture x.
                        if (!this.isPinching && action == MotionEvent.ACTION_UP) {
                            this.setMarkerPosition(3, this.scrollOffset + this.touchDownX);
                            this.notifyPositionChanged();
                        }

                        this.isPinching = false;
                    }
                }

                // After every release the mode and the push timer are reset. Positions are divided
                // by the current zoom, so the next pinch rescales them from zoom 1.
                this.dragMode = 0;
                this.stopAnimationTimer();
                this.normalizedStart = this.startPos / this.zoomScale;
                this.normalizedEnd = this.endPos / this.zoomScale;
                this.normalizedMarker = this.markerPos / this.zoomScale;
                this.normalizedStartCrop = this.startCropX / this.zoomScale;
                this.normalizedEndCrop = this.endCropX / this.zoomScale;
                this.invalidate();
                return true;
            }

            // movingRight and movingLeft come from the two previous move positions, before this
            // event's x is stored, so they trail the finger by one event.
            if (action == MotionEvent.ACTION_MOVE) {
                float currentX = this.lastTouchX;
                if (currentX >= this.prevTouchX) {
                    this.movingRight = true;
                    this.movingLeft = false;
                } else {
                    this.movingRight = false;
                    this.movingLeft = true;
                }

                this.prevTouchX = currentX;
                this.lastTouchX = event.getX();
                if (!this.isPinching) {
                    this.dragDelta = this.touchDownX - touchX;
                    // If the picture has become narrower than the end position, the end mark is
                    // pulled back inside it.
                    if (this.endPos > (float)this.wavePicture.getWidth()) {
                        this.setMarkerPosition(2, (float)this.wavePicture.getWidth());
                    }

                    this.touchYRatio = touchY / (float)this.viewWidth;
                    // Both glows are released and finished on every move, so a glow only shows the
                    // pull of the current move.
                    if (this.leftEdgeEffect != null) {
                        this.leftEdgeEffect.onRelease();
                    }

                    if (this.leftEdgeEffect != null) {
                        this.leftEdgeEffect.finish();
                    }

                    if (this.rightEdgeEffect != null) {
                        this.rightEdgeEffect.onRelease();
                    }

                    if (this.rightEdgeEffect != null) {
                        this.rightEdgeEffect.finish();
                    }

                    // Only types 1, 2 and 3 can be near an edge, so other modes stop the timer
                    // here. startScrollTimer does nothing while a timer runs, so a running timer
                    // keeps its first direction until it is stopped.
                    if (this.isNearScrollEdge(this.dragMode, 0)) {
                        this.startScrollTimer(this.dragMode, 0);
                    } else if (this.isNearScrollEdge(this.dragMode, 1)) {
                        this.startScrollTimer(this.dragMode, 1);
                    } else {
                        this.stopScrollTimer();
                    }

                    // The start mark sits against the end handle, so the two move as a pair.
                    // Dragging the start pushes the end half a sign width ahead of it; dragging
                    // the end drags the start half a sign width behind it. The generic update
                    // further down then moves the dragged mark itself.
                    if (this.startPos == this.endHandleLeft) {
                        if (this.dragMode == 1) {
                            this.setMarkerPosition(2, touchX - this.touchDownX + this.dragStartPos + this.endPos - this.endHandleLeft);
                            this.notifyMarkerChanged(2);
                            Float markerPosition = this.getMarkerPosition(this.dragMode);
                            Intrinsics.checkNotNull(markerPosition);
                            float pos = markerPosition;
                            // pos - startHandleLeft is half a sign width, so this holds when the
                            // start handle's right edge enters the right edge zone while the
                            // finger moves right. Only then is a push timer started.
                            if (pos > this.scrollOffset + (float)this.viewWidth - (float)handleHitSize - (pos - this.startHandleLeft) && this.movingRight) {
                                if (this.animationTimer == null) {
                                    this.animationTimer = new Timer();
                                    RightScrollTask rightScrollTask = new RightScrollTask(this);
                                    Timer timer = this.animationTimer;
                                    Intrinsics.checkNotNull(timer);
                                    timer.schedule(rightScrollTask, 0L, 10L);
                                }
                            } else {
                                this.stopAnimationTimer();
                            }
                        } else if (this.dragMode == 2) {
                            this.setMarkerPosition(1, touchX - this.touchDownX + this.dragStartPos - this.startHandleRight + this.startPos);
                            this.notifyMarkerChanged(1);
                            Float markerPosition = this.getMarkerPosition(this.dragMode);
                            Intrinsics.checkNotNull(markerPosition);
                            float pos = markerPosition;
                            // pos - endHandleLeft is half a sign width, so this reduces to
                            // endHandleLeft < scrollOffset + handleHitSize, meaning the end handle
                            // has entered the left edge zone, while the finger moves left.
                            if (pos < pos - this.endHandleLeft + (this.scrollOffset + (float)handleHitSize) && this.movingLeft) {
                                if (this.animationTimer == null) {
                                    this.animationTimer = new Timer();
                                    LeftScrollTask leftScrollTask = new LeftScrollTask(this);
                                    Timer timer = this.animationTimer;
                                    Intrinsics.checkNotNull(timer);
                                    timer.schedule(leftScrollTask, 0L, 10L);
                                }
                            } else {
                                this.stopAnimationTimer();
                            }
                        }
                    }

                    int mode = this.dragMode;
                    if (mode == 3) {
                        this.normalizedMarker = this.markerPos;
                        this.setMarkerPosition(mode, touchX - this.touchDownX + this.dragStartPos);
                    } else if (mode == 4) {
                        // Scrolling begins only after the finger passes touch slop; once it has
                        // begun it stays on for the rest of the gesture.
                        if (this.isScrolling || Math.abs(this.dragDelta) >= this.touchSlop) {
                            this.isScrolling = true;
                            // Pulling past the start: the offset is 0 and the finger moved right.
                            // The pull is the drag as a fraction of view width; for example, 200
                            // px on a 1000 px view is 0.2.
                            if (this.scrollOffset == 0.0F && this.dragDelta < 0.0F) {
                                float pullDistance = Math.abs(this.dragDelta) / (float)this.viewWidth;
                                float displacement = 1 - this.touchYRatio;
                                Intrinsics.checkNotNull(this.leftEdgeEffect);
                                this.pullEdge(pullDistance, displacement, this.leftEdgeEffect);
                            }

                            // Pulling past the end only counts when the offset sits exactly at its
                            // last value and the finger has moved left since the down.
                            if (this.scrollOffset + (float)this.viewWidth == (float)this.wavePicture.getWidth() && this.touchDownX - touchX > 0.0F) {
                                float pullDistance = Math.abs(this.dragDelta) / (float)this.viewWidth;
                                float displacement = this.touchYRatio;
                                Intrinsics.checkNotNull(this.rightEdgeEffect);
                                this.pullEdge(pullDistance, displacement, this.rightEdgeEffect);
                            }

                            this.setShiftWaveScrolling(this.touchDownX - touchX + this.dragStartPos);
                        }
                    } else if (mode == 5) {
                        // Until the finger passes touch slop, a double hit stays undecided. A
                        // rightward move then picks the end mark from its saved position, and a
                        // leftward move keeps the start mark.
                        if (!(Math.abs(this.dragDelta) >= this.touchSlop)) {
                            return true;
                        }

                        int newMode;
                        if (this.dragDelta < 0.0F) {
                            this.dragStartPos = this.secondDragStartPos;
                            newMode = 2;
                        } else {
                            newMode = 1;
                        }

                        this.dragMode = newMode;
                        // The same event is handled again in the chosen mode; the mode is no
                        // longer 5, so the recursion stops after one level.
                        return this.onTouchEvent(event);
                    } else if (mode == 8) {
                        if (!(Math.abs(this.dragDelta) >= this.touchSlop)) {
                            return true;
                        }

                        int newMode;
                        if (this.dragDelta < 0.0F) {
                            this.dragStartPos = this.secondDragStartPos;
                            newMode = 7;
                        } else {
                            newMode = 6;
                        }

                        this.dragMode = newMode;
                        return this.onTouchEvent(event);
                    } else {
                        // Modes 1, 2, 6 and 7 follow the finger. Mode 0 reaches the default branch
                        // of setMarkerPosition and moves nothing.
                        this.setMarkerPosition(mode, touchX - this.touchDownX + this.dragStartPos);
                    }

                    this.invalidate();
                }
            }
        }

        return true;
    }

    /**
     * Clamps each mark against its neighbours. The start lies between 0 and the end handle's left
     * edge; the end lies between the start handle's right edge and the picture width; the marker
     * lies in [0, width]; the start crop lies between startPos and the end crop's left edge; the
     * end crop lies between the start crop's right edge and endPos. For example, endHandleLeft 480
     * turns a start of 500 into 480.
     */
    public final void setMarkerPosition(int markerType, float pos) {
        float halfWidth;
        switch (markerType) {
            case 1:
                this.startPos = Math.max(0.0F, Math.min(pos, this.endHandleLeft));
                halfWidth = this.signWidth / (float) 2;
                this.startHandleLeft = this.startPos - halfWidth;
                this.startHandleRight = halfWidth + this.startPos;
                break;
            case 2:
                // If the start handle's right edge lies past the picture width, the width wins.
                this.endPos = Math.min(Math.max(pos, this.startHandleRight), (float)this.wavePicture.getWidth());
                halfWidth = this.signWidth / (float) 2;
                this.endHandleLeft = this.endPos - halfWidth;
                this.endHandleRight = halfWidth + this.endPos;
                break;
            case 3:
                this.markerPos = Math.min(Math.max(pos, 0.0F), (float)this.wavePicture.getWidth());
                halfWidth = this.signWidth / (float) 2;
                this.markerLeft = this.markerPos - halfWidth;
                this.markerRight = halfWidth + this.markerPos;
                break;
            case 4:
            case 5:
            default:
                break;
            case 6:
                this.startCropX = Math.max(this.startPos, Math.min(pos, this.endCropLeft));
                halfWidth = this.signWidth / 2.8F;
                this.startCropLeft = this.startCropX - halfWidth;
                this.startCropRight = halfWidth + this.startCropX;
                break;
            case 7:
                this.endCropX = Math.min(Math.max(pos, this.startCropRight), this.endPos);
                halfWidth = this.signWidth / 2.8F;
                this.endCropLeft = this.endCropX - halfWidth;
                this.endCropRight = halfWidth + this.endCropX;
        }

        // Reports the mark being dragged (dragMode), not markerType, so calls made outside a drag
        // report mode 0 with time 0.
        this.notifyMarkerChanged(this.dragMode);
    }

    /**
     * Converts the mark to ms through ms per pixel. For example, startPos 480 on a 2400 px picture
     * of 120000 ms gives 24000 ms. Types other than 1, 2, 6 and 7 still reach the listener, with 0
     * ms.
     */
    public final void notifyMarkerChanged(int markerType) {
        float pixelMs = (float)this.durationMs / (float)this.wavePicture.getWidth();
        long ms = 0L;
        float offset = 0.0F;
        if (markerType != 1) {
            if (markerType != 2) {
                if (markerType != 6) {
                    if (markerType == 7) {
                        offset += this.endCropX;
                        ms = (long)(offset * pixelMs);
                    }
                } else {
                    offset += this.startCropX;
                    ms = (long)(offset * pixelMs);
                }
            } else {
                offset += this.endPos;
                ms = (long)(offset * pixelMs);
            }
        } else {
            offset += this.startPos;
            ms = (long)(offset * pixelMs);
        }

        if (this.markerListener != null) {
            MarkerListener markerListener = this.markerListener;
            Intrinsics.checkNotNull(markerListener);
            markerListener.onMarkerMoved(ms, markerType);
        }
    }

    /**
     * The two-argument onPull, which also takes the touch position along the edge, exists from API
     * 21; older versions pull by distance only.
     */
    public final void pullEdge(float density, float touchYRatio, EdgeEffect edge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edge.onPull(density, touchYRatio);
        } else {
            edge.onPull(density);
        }

    }

    /**
     * Divides by the pixels of one dp.
     */
    public final float pxToDp(float px) {
        // For example, at 3 pixels per dp, 1500 px becomes 500 dp.
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, resources.getDisplayMetrics());
    }

    /**
     * A measure pass with a new width or song resets every marker to its default layout position, in units of
     * viewWidth/50 (one unit per second). The crop marks go to 20 and 30 units, the start handle
     * to startCropSong units, and the end handle to endCropSong units.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The markers go back to their defaults only when the width or the song changed, not on
        // every pass (a new gain array alone keeps them where the user put them).
        boolean resetMarkers = this.viewWidth != MeasureSpec.getSize(widthMeasureSpec) || this.durationMs != this.measuredDurationMs;
        // Stored before the reset check of the next pass, so only a real change of duration resets
        // the marks again.
        this.measuredDurationMs = this.durationMs;
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.clipRect.bottom = (float)this.viewHeight;
        if (resetMarkers) {
        this.startCropX = (float)this.viewWidth / 50.0F * (float)20;
        this.endCropX = (float)this.viewWidth / 50.0F * (float)30;
        this.startPos = (float)this.viewWidth / 50.0F * (float)this.startCropSong;
        this.normalizedStart = this.startPos;
        this.normalizedStartCrop = this.startCropX;
        this.normalizedEndCrop = this.endCropX;
        this.endPos = (float)this.viewWidth / 50.0F * (float)this.endCropSong;
        this.markerPos = this.startPos;
        this.normalizedEnd = this.endPos;
        this.normalizedMarker = this.markerPos;
        }
        // Whole seconds decide the layout below. Songs of up to 50 s fit the view width; longer
        // songs get viewWidth / 50 pixels per second.
        this.durationSec = (float)this.durationMs / 1000.0F;
        this.barCount = (int)((float)this.viewWidth / (this.spacing + this.waveWidth));
        // With viewWidth 1000 and 120000 ms, the integer division gives 20 px per second and a
        // 2400 px wave. At 8 px per bar plus gap that is 300 bars.
        this.barCountLong = (int)((float)(this.viewWidth / 50 * this.durationMs / 1000L) / (this.spacing + this.waveWidth));
        if (this.durationMs / 1000L <= 50L) {
            this.barHeights = this.resample(this.arrayGain, this.barCount);
        } else {
            this.barHeights = this.resample(this.arrayGain, this.barCountLong);
        }

        // Spreads the bars evenly over the long-song width. For example, 2400 px, 300 bars and
        // waveWidth 2 give (2400 - 600) / 299 ≈ 6.02 px between bars. buildWavePicture uses this
        // only for songs over 50 s.
        this.barSpacing = ((float)(this.durationMs / 1000L * (long)this.viewWidth / 50L) - this.waveWidth * (float)this.barHeights.length) / (float)(this.barHeights.length - 1);
        // Fraction of the view height below the top strip. Bars are scaled by it so that a value
        // of 1 spans exactly that area.
        this.barHeightRatio = (float)(this.viewHeight - this.topOffset) / (float)this.viewHeight;
        this.waveCenterY = this.topOffset / 2;
        this.handleTop = (float)this.viewHeight - this.signHeight - this.signPaddingBottom;
        this.handleBottom = (float)this.viewHeight - this.signPaddingBottom;
        this.secHandleTop = (float)this.viewHeight - this.signHeight - this.signPaddingBottom * 4.0F;
        this.secHandleBottom = (float)this.viewHeight - 4.0F * this.signPaddingBottom;
        // Hit boxes are rebuilt from the positions even when the marks were not reset, because the
        // sign sizes and the view may have changed.
        this.endHandleLeft = this.endPos - this.signWidth / (float) 2;
        this.endHandleRight = this.endPos + this.signWidth / (float) 2;
        this.startHandleLeft = this.startPos - this.signWidth / (float) 2;
        this.startHandleRight = this.startPos + this.signWidth / (float) 2;
        this.markerLeft = this.markerPos - this.signWidth / (float) 2;
        this.markerRight = this.markerPos + this.signWidth / (float) 2;
        this.startCropLeft = this.startCropX - this.signWidth / 2.7F;
        this.startCropRight = this.startCropX + this.signWidth / 2.7F;
        this.endCropLeft = this.endCropX - this.signWidth / 2.7F;
        this.endCropRight = this.endCropX + this.signWidth / 2.7F;
        this.markerTop = (float)this.viewHeight - ((float)(this.viewHeight - this.topOffset) - this.signPaddingBottom);
        this.markerBottom = (float)this.viewHeight - ((float)(this.viewHeight - this.topOffset) - this.signPaddingBottom) + this.signHeight;
        // Both pictures are recorded at the current zoom, one with the wave colours and one with
        // the selected-range colours, and minScale is then taken from the new width.
        this.wavePicture = this.buildWavePicture(this.wavePaint, this.notCroppedPaint);
        this.overlayPicture = this.buildWavePicture(this.cropBgPaint, this.bgPaint);
        this.minScale = (float)this.viewWidth / (float)this.wavePicture.getWidth();
        // Listeners get the start, end and crop times after every layout. Because
        // setMarkerPosition is not involved, each call reports its own type.
        this.notifyMarkerChanged(1);
        this.notifyMarkerChanged(2);
        this.notifyMarkerChanged(6);
        this.notifyMarkerChanged(7);
        // The glows are drawn rotated, so their width runs along the wave area's height and their
        // height along the view width.
        if (this.leftEdgeEffect != null) {
            EdgeEffect leftEdge = this.leftEdgeEffect;
            Intrinsics.checkNotNull(leftEdge);
            leftEdge.setSize(this.viewHeight - this.topOffset, this.viewWidth);
        }

        if (this.rightEdgeEffect != null) {
            EdgeEffect rightEdge = this.rightEdgeEffect;
            Intrinsics.checkNotNull(rightEdge);
            rightEdge.setSize(this.viewHeight - this.topOffset, this.viewWidth);
        }

        this.invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        // Both timers are cancelled, so no further tick posts work for a view that has left the
        // window.
        this.stopAnimationTimer();
        this.stopScrollTimer();
        super.onDetachedFromWindow();
    }

    static {
        // Pixel sizes from dp values, fixed once when the class is loaded.
        handleHitSize = DimensionUtils.dpToPx(30);
        markGap = DimensionUtils.dpToPx(3.0F);
        markHalfWidth = DimensionUtils.dpToPx(4.0F);
        markLength = DimensionUtils.dpToPx(14.0F);
    }

    /**
     * Runs the block at once on the main thread; from any other thread it posts the block to the
     * main looper. Either way the block runs on the UI thread, where view fields are changed.
     */
    public final void runOnMainThread(Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            block.invoke();
        } else {
            new Handler(Looper.getMainLooper()).post(new FunctionRunnable(block));
        }

    }

    /**
     * Starts at once with a 10 ms period. The mark type and side are fixed for the timer's life,
     * and a second call while it runs is ignored.
     */
    public final void startScrollTimer(int markerType, int side) {
        if (this.dragTimer == null) {
            this.dragTimer = new Timer();
            AnimationTask task = new AnimationTask(this, markerType, side);
            Timer timer = this.dragTimer;
            Intrinsics.checkNotNull(timer);
            timer.schedule(task, 0L, 10L);
        }

    }

    /**
     * Timer.cancel drops future ticks, and the field is cleared so the next call to
     * startScrollTimer can create a new timer.
     */
    public final void stopScrollTimer() {
        if (this.dragTimer != null) {
            Timer timer = this.dragTimer;
            Intrinsics.checkNotNull(timer);
            timer.cancel();
            this.dragTimer = null;
        }

    }

    public final void stopAnimationTimer() {
        if (this.animationTimer != null) {
            Timer timer = this.animationTimer;
            Intrinsics.checkNotNull(timer);
            timer.cancel();
            this.animationTimer = null;
        }

    }

    public final float[] getArrayGain() {
        return this.arrayGain;
    }

    /**
     * requestLayout leads to onMeasure, which resamples the new gain and records both pictures
     * again. The marks stay where they are unless the width or duration has changed.
     */
    public final void setArrayGain(float[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.arrayGain = value;
        this.requestLayout();
    }

    public final boolean getShowYellowMark() {
        return this.showYellowMark;
    }

    public final void setShowYellowMark(boolean showYellowMark) {
        // The view is not invalidated here, so the crop marks appear or disappear on the next
        // draw.
        this.showYellowMark = showYellowMark;
    }

    public final float getVolume() {
        return this.volume;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }

    public final int getStartCropSong() {
        return this.startCropSong;
    }

    public final void setStartCropSong(int startCropSong) {
        this.startCropSong = startCropSong;
    }

    public final int getEndCropSong() {
        return this.endCropSong;
    }

    public final void setEndCropSong(int endCropSong) {
        this.endCropSong = endCropSong;
    }

    public final long getDurationSong() {
        return this.durationMs;
    }

    public final void setDurationSong(long durationSong) {
        // Only stored here. The next measure sees it differs from measuredDurationMs and resets
        // all marks.
        this.durationMs = durationSong;
    }

    public final long getDurationRingtone() {
        // Selection length in ms: the end mark's time minus the start mark's time.
        return this.markerTypeMs(2) - this.markerTypeMs(1);
    }

    /**
     * Returns the input itself when the sizes match. Otherwise, with factor dataSize /
     * requiredSize, it averages groups of samples when shrinking and spreads samples out with
     * linear fill when growing. Each call is logged through CrashLog.logger, which must be set or
     * the call throws.
     */
    public final float[] resample(float[] oldArray, int requiredSize) {
        int dataSize = oldArray.length;
        if (requiredSize == dataSize) {
            return oldArray;
        } else {
            float interpolationFactor = (float)dataSize / (float)requiredSize;
            int integerFactor = (int)interpolationFactor;
            float dataPoints = interpolationFactor - (float)integerFactor;
            String message = "wavePaint: start Interpolation: dataSize=" + dataSize + ", requiredSize=" + requiredSize + ", interpolationFactor=" + interpolationFactor;
            Logger logger = CrashLog.logger;
            if (logger == null) {
                Intrinsics.throwUninitializedPropertyAccessException("logger");
                throw null;
            }

            logger.logInfo("velbevio", message);
            if (interpolationFactor > 1.0F) {
                // fewer bars than samples: average groups of samples
                float[] result = new float[requiredSize];
                for (int i = 0; i < requiredSize; i++) {
                    float oldStart = (float)i * interpolationFactor;
                    int from = (int)oldStart;
                    // Each group starts at floor(i * factor) and takes integerFactor samples, or
                    // one more when the fractional parts add up past 1. For example, 10 samples
                    // into 4 gives factor 2.5, and output 1 averages samples 2 and 3.
                    int until = oldStart - (float)from + dataPoints > 1.0F ? integerFactor + 1 : integerFactor;
                    int end = until + from;
                    float sum = 0.0F;

                    for (int dataIndex = from; dataIndex < end; dataIndex++) {
                        sum += oldArray[dataIndex];
                        String indexMessage = "wavePaint: dataIndex = " + dataIndex + ", from " + from + " until = " + until + ", interpolationFactor = " + interpolationFactor + " i = " + i + ", numOfLevelsRequiredShortSong = " + requiredSize + ", dataSize = " + dataSize;
                        Logger indexLogger = CrashLog.logger;
                        if (indexLogger == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("logger");
                            throw null;
                        }

                        indexLogger.logInfo("velbevio", indexMessage);
                    }

                    // Divides by the group's sample count, so each output value is a mean of the
                    // input.
                    result[i] = sum / (float)until;
                }

                return result;
            } else {
                // more bars than samples: spread samples out and interpolate linearly between them
                float[] result = new float[requiredSize];

                for (int i = 0; i < requiredSize; i++) {
                    // -1 marks an empty slot, so an input sample of exactly -1 is treated as a gap
                    // and interpolated over.
                    result[i] = -1.0F;
                }

                int length = oldArray.length;
                for (int i = 0; i < length; i++) {
                    // Sample i lands at index floor(i / factor). For example, 2 samples into 4
                    // slots (factor 0.5) land at 0 and 2.
                    result[(int)((float)i / interpolationFactor)] = oldArray[i];
                }

                int prev = 0;
                float prevVal = 0.0F;
                for (int key = 0; key < requiredSize; key++) {
                    float keyValue = result[key];
                    if (keyValue != -1.0F) {
                        if (prev + 1 < key) {
                            // Gaps between two placed samples are filled on a straight line. With
                            // [0.2, 0.6] into 4 slots, slot 1 becomes 0.4.
                            float keyDelta = (keyValue - prevVal) / (float)(key - prev);
                            while (++prev < key) {
                                prevVal += keyDelta;
                                result[prev] = prevVal;
                            }
                        }

                        prev = key;
                        prevVal = keyValue;
                    }
                }

                // Slots after the last sample ramp down toward 0 over the remaining count. In the
                // same example, slot 3 becomes 0.6 - 0.6 / 2 = 0.3, giving [0.2, 0.4, 0.6, 0.3].
                if (prev + 1 < requiredSize) {
                    float keyDelta = (0.0F - prevVal) / (float)(requiredSize - prev);
                    while (++prev < requiredSize) {
                        prevVal += keyDelta;
                        result[prev] = prevVal;
                    }
                }

                StringBuilder builder = new StringBuilder("wavePaint: interpolation finished. oldArray = ");
                String oldArrayText = Arrays.toString(oldArray);
                Intrinsics.checkNotNullExpressionValue(oldArrayText, "java.util.Arrays.toString(this)");
                builder = builder.append(oldArrayText).append(" newArray = ");
                String newArrayText = Arrays.toString(result);
                Intrinsics.checkNotNullExpressionValue(newArrayText, "java.util.Arrays.toString(this)");
                String finishedMessage = builder.append(newArrayText).toString();
                Logger finishedLogger = CrashLog.logger;
                if (finishedLogger == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logger");
                    throw null;
                }

                finishedLogger.logInfo("velbevio", finishedMessage);
                return result;
            }
        }
    }

    /**
     * Records the background and bars at the current zoom, then the second dots and labels. The
     * picture width is viewWidth * zoom for songs up to 50 s, and seconds * viewWidth / 50 * zoom
     * for longer ones.
     */
    public final Picture buildWavePicture(Paint paint, Paint bgPaint) {
        float interval;
        Picture picture = new Picture();
        long durationSong = this.durationMs / 1000L;
        float widthPix;
        if (durationSong <= 50L) {
            widthPix = (float)this.viewWidth * this.zoomScale;
            interval = this.spacing;
        } else {
            widthPix = (float)(durationSong * (long)this.viewWidth) / 50.0F * this.zoomScale;
            interval = this.barSpacing;
        }

        int width = (int)widthPix;
        // Recording uses the width truncated to whole pixels; that integer is what getWidth
        // reports for scrolling and time conversion.
        Canvas canvas = picture.beginRecording(width, this.viewHeight - this.topOffset);
        Intrinsics.checkNotNullExpressionValue(canvas, "picture.beginRecording(\n…wBackgroundWave\n        )");
        this.barRect.set(0.0F, (float)this.topOffset, widthPix, (float)this.viewHeight);
        canvas.drawRect(this.barRect, bgPaint);
        if (!(this.barHeights.length == 0)) {
            float xPos = 0.0F;
            for (int i = 0; i < this.barHeights.length; ++i) {
                // Values in [0, 0.01] get 0.005 added, written back into barHeights. Each build,
                // and every measure or scale step runs two, raises them again until they pass
                // 0.01: 0, 0.005, 0.01, 0.015.
                if ((double)this.barHeights[i] >= 0.0 && (double)this.barHeights[i] <= 0.01) {
                    this.barHeights[i] += 0.005F;
                }

                float centerY = (float)this.viewHeight / 2.0F;
                float halfHeight = (float)(this.viewHeight / 2);
                // The bar is centred at (viewHeight + topOffset) / 2, with half height value *
                // viewHeight / 2 * barHeightRatio. For example, viewHeight 300, topOffset 60 and
                // value 0.5 give a centre of 180, a half height of 60, and a bar from 120 to 240.
                this.barRect.set(xPos, centerY - this.barHeights[i] * halfHeight * this.barHeightRatio + (float)this.waveCenterY, this.waveWidth + xPos, halfHeight * this.barHeights[i] * this.barHeightRatio + centerY + (float)this.waveCenterY);
                canvas.drawRoundRect(this.barRect, this.waveWidth / 2.0F, this.waveWidth / 2.0F, paint);
                // The step between bars grows with zoom, but each bar keeps its unzoomed width.
                xPos += (this.waveWidth + interval) * this.zoomScale;
            }
        }

        // For example, a 2400 px picture of 120 s gives 20 px per second. Every second gets a dot,
        // every fifth second a larger dot in the other colour, and every tenth second a label
        // centred on its x.
        this.pixelsPerSecond = widthPix / this.durationSec;
        // The loop stops before the song's end, so no dot falls on the final edge.
        for (int second = 1; (float)second < this.durationSec; ++second) {
            Paint circlePaint;
            float radius;
            if (second % 5 == 0) {
                radius = 1.5F;
                circlePaint = this.multipleCirclePaint;
            } else {
                radius = 1.0F;
                circlePaint = this.secCirclePaint;
            }

            canvas.drawCircle(this.pixelsPerSecond * (float)second, this.markY, DimensionUtils.dpToPx(radius), circlePaint);
            if (second % 10 == 0) {
                canvas.drawText(String.valueOf(second), (float)second * this.pixelsPerSecond - this.textPaint.measureText(String.valueOf(second)) / (float) 2, this.numberY, this.textPaint);
            }
        }

        picture.endRecording();
        return picture;
    }

    /**
     * Receives the position marker's time in ms after a tap, a marker release, a start-handle
     * release or moveMarker.
     */
    public interface PositionListener {
        void onPositionChanged(long ms);
    }

    /**
     * Receives a mark's time in ms together with the mark type or drag mode that produced it.
     */
    public interface MarkerListener {
        void onMarkerMoved(long ms, int marker);
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the zoom by the gesture's factor, clamps it, and records both pictures at
            // the new zoom. It then shifts the scroll to follow the width change and rescales
            // every mark from its zoom-1 position.
            float prevScale = VelbevioWave.this.zoomScale;
            Float scaleFactor = detector != null ? detector.getScaleFactor() : null;
            Intrinsics.checkNotNull(scaleFactor);
            VelbevioWave.this.zoomScale = scaleFactor * prevScale;
            VelbevioWave.this.zoomScale = Math.max(VelbevioWave.this.minScale, Math.min(VelbevioWave.this.zoomScale, 2.5F));
            VelbevioWave.this.prevWaveWidth = VelbevioWave.this.wavePicture.getWidth();
            VelbevioWave.this.wavePicture = VelbevioWave.this.buildWavePicture(VelbevioWave.this.wavePaint, VelbevioWave.this.notCroppedPaint);
            VelbevioWave.this.overlayPicture = VelbevioWave.this.buildWavePicture(VelbevioWave.this.cropBgPaint, VelbevioWave.this.bgPaint);
            float prevScrollOffset = VelbevioWave.this.scrollOffset;
            float widthGrowth = (float)(VelbevioWave.this.wavePicture.getWidth() - VelbevioWave.this.prevWaveWidth);
            float newWidth = (float)VelbevioWave.this.wavePicture.getWidth();
            // Adds the width growth times (span + scrollOffset) / newWidth. For example, growth
            // 240, span 500, offset 700 and new width 2640 add about 109, giving about 809. A
            // negative result leaves the offset as it was.
            float newScrollOffset = widthGrowth / (newWidth / (detector.getCurrentSpanX() + VelbevioWave.this.scrollOffset)) + prevScrollOffset;
            if (newScrollOffset >= 0.0F) {
                VelbevioWave.this.scrollOffset = newScrollOffset;
            }

            // If the zoomed-out picture no longer reaches past the view's right side, the offset
            // is pulled back to the last position that shows its end.
            if ((float)VelbevioWave.this.wavePicture.getWidth() < VelbevioWave.this.scrollOffset + (float)VelbevioWave.this.viewWidth) {
                VelbevioWave.this.scrollOffset = (float)(VelbevioWave.this.wavePicture.getWidth() - VelbevioWave.this.viewWidth);
            }

            VelbevioWave.this.setMarkerPosition(2, VelbevioWave.this.normalizedEnd * VelbevioWave.this.zoomScale);
            VelbevioWave.this.setMarkerPosition(3, VelbevioWave.this.normalizedMarker * VelbevioWave.this.zoomScale);
            VelbevioWave.this.setMarkerPosition(1, VelbevioWave.this.normalizedStart * VelbevioWave.this.zoomScale);
            VelbevioWave.this.setMarkerPosition(6, VelbevioWave.this.normalizedStartCrop * VelbevioWave.this.zoomScale);
            VelbevioWave.this.setMarkerPosition(7, VelbevioWave.this.normalizedEndCrop * VelbevioWave.this.zoomScale);
            // Each mark is clamped against its neighbour, which was still at the old scale when the
            // end and the start crop mark were set: they are set again against the new positions.
            VelbevioWave.this.setMarkerPosition(2, VelbevioWave.this.normalizedEnd * VelbevioWave.this.zoomScale);
            VelbevioWave.this.setMarkerPosition(6, VelbevioWave.this.normalizedStartCrop * VelbevioWave.this.zoomScale);
            // Only the start and end times are reported after a zoom step.
            VelbevioWave.this.notifyMarkerChanged(1);
            VelbevioWave.this.notifyMarkerChanged(2);
            VelbevioWave.this.invalidate();
            return true;
        }

        public ScaleListener() {
        }
    }

}
