/*
 * A timeline element for a speed change effect. Its touch handling lets the user move the effect
 * block, drag its left or right handle, or scroll all track elements of the fx container together.
 * ACTION_DOWN hit-tests the touch against the block background and the two arrow frames and
 * records the mode in typeElements. ACTION_MOVE applies that mode as a padding or a layout width
 * change. ACTION_UP or ACTION_CANCEL stores the final shift and start positions and resets the
 * mode to 0. The parent is kept from intercepting during a horizontal drag and is released when
 * the gesture ends or the finger moves far vertically.
 */
package app.galdelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewGroupKt;

import app.binding.GaldeLinBinding;
import app.marketing.DimensionUtils;

import io.velbevio.R;

import java.util.Iterator;

import kotlin.ranges.RangesKt;

public final class SpeedChangeView extends TrackElementView {
    /**
     * Left padding in px of the control element, as clamped by setShiftChangeSpeed.
     */
    public int speedShift;
    /**
     * Last touch x of a handle drag. For the right arrow it moves to the current x after each move
     * event, so the next width change is only the step since then. It is reset to 0 when the
     * gesture ends.
     */
    public float oldPositionRightMark;
    /**
     * Width change in px from the most recent right-arrow move event.
     */
    public float newPositionRightArrow;
    public TextView speedChangeTextView;
    public double startPosInMixer;
    public double endPosInMixer;
    public int shortestTrack;
    public float speed;
    /**
     * Shift as it was before the current left-arrow move event; its difference from the new shift
     * is how far the background shrinks.
     */
    public int savedSpeedShift;

    /**
     * Clamps shiftX to at least 0 and then to at most the room left in the speed change view: its
     * width minus the background width minus two arrow widths. Example: widths 600, 200 and 40
     * give a limit of 320, so 400 becomes 320 and -15 becomes 0. The upper bound is applied last,
     * so if the widths leave negative room, the result is that negative value.
     */
    private void setShiftChangeSpeed(float shiftX) {
        final float max = Math.max(0F, shiftX);
        final float maxShiftX =
                getView().findViewById(R.id.speedChangeFxView).getWidth() -
                        getView().findViewById(R.id.changeSpeedFxBackgroundFx).getWidth() -
                        (2 * getView().findViewById(R.id.leftArrowChengeSpeedFxFrameLayout).getWidth() );
        this.speedShift = (int) RangesKt.coerceAtMost(max, maxShiftX);
    }

    /**
     * Applies the same clamp to the shift of the whole view, bounded by the current width minus
     * the start width, then passes it on to the int overload.
     */
    private void setShiftView (float shiftX) {
        shiftX = Math.max(0F, shiftX);
        final float maxShiftX = getWidthView() - getStartWidthView();
        setShiftView((int) RangesKt.coerceAtMost(shiftX, maxShiftX));
    }

    public final double getEndPosInMixer() {
        return this.endPosInMixer;
    }

    public final float getNewPositionRightArrow() {
        return this.newPositionRightArrow;
    }

    public final float getOldPositionRightMark() {
        return this.oldPositionRightMark;
    }

    public final int getShortestTrack() {
        return this.shortestTrack;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final TextView getSpeedChangeTextView() {
        return this.speedChangeTextView;
    }

    public final double getStartPosInMixer() {
        return this.startPosInMixer;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setHeightView(MeasureSpec.getSize(heightMeasureSpec));
        setWidthView(MeasureSpec.getSize(widthMeasureSpec));
        // The start width is reset to the new width on every measure. The first child of the fx
        // container must be an AddFxTrackView, or the cast below fails. Example for the length:
        // 600 px at 100 px per second gives 6.0 s.
        setStartWidthView(getWidthView());
        // The view width divided by pixels per second of the timeline gives its length in seconds.
        setLengthViewToSec((double) getWidthView() / ((AddFxTrackView) ViewGroupKt.get(binding.addFxView, 0)).getWidthOneSecond());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        setTouchPointX(event.getX());
        setTouchPointY(event.getY());

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                // A new touch stops any fling still running from the previous gesture.
                if(getFlingAnimation().isRunning()){
                    getFlingAnimation().cancel();
                }
                setFirstTouchX(getTouchPointX());
                setFirstTouchY(getTouchPointY());

                // Each hit test requires x to lie strictly between a child's left and right edges,
                // both shifted by the view's left padding. The background is tested first, then
                // the left arrow, then the right arrow, so where they overlap the earlier one
                // wins. Any other point selects mode 2, which scrolls from the view element's
                // start instead of the track element's.
                if(getTouchPointX() < (getView().findViewById(R.id.changeSpeedFxBackgroundFx).getRight() + getView().getPaddingLeft()) && (getTouchPointX() > getView().findViewById(R.id.changeSpeedFxBackgroundFx).getLeft() + getView().getPaddingLeft())) {
                    handleTouch(getView(), event);
                    setTypeElements(7);
                    setStartValue(getStartPositionTrackElement());
                } else {
                    if (getTouchPointX() < (getView().findViewById(R.id.leftArrowChengeSpeedFxFrameLayout).getRight() + getView().getPaddingLeft()) && (getTouchPointX() > getView().findViewById(R.id.leftArrowChengeSpeedFxFrameLayout).getLeft() + getView().getPaddingLeft())) {
                        this.oldPositionRightMark = getTouchPointX();
                        setStartValue(getStartPositionTrackElement());
                        setTypeElements(10);
                    } else {
                        if (getTouchPointX() < (getView().findViewById(R.id.rightArrowChengeSpeedFxFrameLayout).getRight() + getView().getPaddingLeft()) && (getTouchPointX() > getView().findViewById(R.id.rightArrowChengeSpeedFxFrameLayout).getLeft() + getView().getPaddingLeft())) {
                            setStartValue(getStartPositionTrackElement());
                            this.oldPositionRightMark = getTouchPointX();
                            setTypeElements(11);
                        } else {
                            setTypeElements(2);
                            setStartValue(getStartPositionViewElement());
                        }
                    }
                }
                invalidate();

                return true;
            }
            // A cancel (a parent took the gesture) ends the drag as a release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                handleTouch(getView(), event);
                if(scroll){
                    setScroll(false);
                }

                // Whatever the mode, the release sets speedShift to the clamp of the start value
                // plus the total x travel.
                final float x = getTouchPointX();
                setShiftChangeSpeed(getStartValue() + x - getFirstTouchX());
                setTypeElements(0);
                // This start becomes the start value of the next handle or block drag, so the next
                // gesture continues from where this one left the background.
                setStartPositionTrackElement(getView().findViewById(R.id.changeSpeedFxBackgroundFx).getLeft() - getView().findViewById(R.id.leftArrowChengeSpeedFxFrameLayout).getWidth());
                setStartPositionViewElement(this.getShiftView());
                this.oldPositionRightMark = 0f;
                this.newPositionRightArrow = 0f;
                binding.addFxView.requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:{
                setPointMove(event.getX());
                // Signed travel since the down event; positive means the finger moved right.
                setDirectionOnTravel(getTouchPointX() - getFirstTouchX());
                final float deltaX = Math.abs(getFirstTouchX() - getTouchPointX());
                // A vertical move of four touch slops or more ends the drag as a release does, but
                // without recomputing the shift, and returns before any mode is applied.
                if(Math.abs(getFirstTouchY() - getTouchPointY()) >= (getTouchSlop() * 4)){
                    setTypeElements(0);
                    setStartPositionTrackElement(getView().findViewById(R.id.changeSpeedFxBackgroundFx).getLeft() - getView().findViewById(R.id.leftArrowChengeSpeedFxFrameLayout).getWidth());
                    setStartPositionViewElement(this.getShiftView());
                    this.oldPositionRightMark = 0.0F;
                    this.newPositionRightArrow = 0.0F;
                    binding.addFxView.requestDisallowInterceptTouchEvent(false);
                    // A move this long counts as a scroll, so no long press follows it.
                    setScroll(true);
                    invalidate();
                    return true;
                }

                switch (this.getTypeElements()) {
                    case 2:
                        // Every timeline element gets the same shift, once the move counts as a
                        // scroll.
                        Iterator<View> children = ViewGroupKt.iterator(binding.addFxView);
                        while (children.hasNext()) {
                            View child = children.next();
                            // This handler sets the scroll flag only after the mode step, so
                            // shifting begins on the move event after the slop is passed. Dragging
                            // left raises the shift: start 100, finger from x 300 to 250 gives
                            // 150, applied as left padding -150.
                            if (child instanceof TrackElementView && this.scroll) {
                                setShiftView(getStartValue() + (getFirstTouchX() - getTouchPointX()));
                                ((TrackElementView) child).setStartPositionViewElement(this.getShiftView());
                                child.setPadding(-this.getShiftView(), 0, 0, 0);
                            }
                        }
                        break;
                    // Mode 7 pads the control element by the clamped shift, moving the block
                    // without changing its width.
                    case 7: {
                        setShiftChangeSpeed(getStartValue() + (getTouchPointX() - getFirstTouchX()));
                        ((ConstraintLayout)getView().findViewById(R.id.changeSpeedBackgroundForControlElement)).setPadding(this.speedShift, 0, 0, 0);
                        break;
                    }
                    case 10: {
                        // Mode 10 moves the start as mode 7 does and shrinks the background by the
                        // change in shift during this event. Example: width 200 and a shift from
                        // 50 to 80 give 170. The width never drops below the speed frame's width
                        // plus 10 dp, and the height is fixed at 50 dp.
                        this.savedSpeedShift = this.speedShift;
                        setShiftChangeSpeed(getStartValue() + (getTouchPointX() - getFirstTouchX()));
                        ((ConstraintLayout)getView().findViewById(R.id.changeSpeedBackgroundForControlElement)).setPadding(this.speedShift, 0, 0, 0);

                        final ConstraintLayout.LayoutParams fxBackgroundFx = new ConstraintLayout.LayoutParams (
                                Math.max(0,
                                        (getView().findViewById(R.id.changeSpeedFxBackgroundFx).getWidth() -
                                                (this.speedShift - this.savedSpeedShift))),
                                DimensionUtils.dpToPx(50));
                        int changeSpeedFxFrameLayoutWidth = getView().findViewById(R.id.changeSpeedFxFrameLayout).getWidth();
                        fxBackgroundFx.width = (fxBackgroundFx.width < (changeSpeedFxFrameLayoutWidth + DimensionUtils.dpToPx(10))) ?
                                (changeSpeedFxFrameLayoutWidth + DimensionUtils.dpToPx(10)) : fxBackgroundFx.width;
                        ((ConstraintLayout)getView().findViewById(R.id.changeSpeedFxBackgroundFx)).setLayoutParams(fxBackgroundFx);
                        break;
                    }
                    case 11: {
                        // Mode 11 changes the background width by the x step since the last move
                        // event; for example, going from x 300 to 310 adds 10 px. The new x is
                        // then recorded for the next step.
                        this.newPositionRightArrow = event.getX() - this.oldPositionRightMark;

                        final ConstraintLayout.LayoutParams fxBackgroundFx = new ConstraintLayout.LayoutParams(
                                (int) (getView().findViewById(R.id.changeSpeedFxBackgroundFx).getWidth() + this.newPositionRightArrow),
                                DimensionUtils.dpToPx(50)
                        );
                        ((ConstraintLayout)getView().findViewById(R.id.changeSpeedFxBackgroundFx)).setLayoutParams(fxBackgroundFx);
                        this.oldPositionRightMark = getTouchPointX();
                        break;
                    }
                }
                // While dragging horizontally, the parent is kept from stealing the gesture; past
                // the touch slop on either axis the gesture counts as a scroll.
                binding.addFxView.requestDisallowInterceptTouchEvent(true);
                if (deltaX > getTouchSlop() || Math.abs(getFirstTouchY() - getTouchPointY()) > getTouchSlop()) {
                    setScroll(true);
                }
                invalidate();
                return true;
            }
        }
        // Other actions go to the inherited handler.
        return super.onTouchEvent(event);
    }

    public final void setEndPosInMixer(double endPosInMixer) {
        this.endPosInMixer = endPosInMixer;
    }

    public final void setNewPositionRightArrow(float newPositionRightArrow) {
        this.newPositionRightArrow = newPositionRightArrow;
    }

    public final void setOldPositionRightMark(float oldPositionRightMark) {
        this.oldPositionRightMark = oldPositionRightMark;
    }

    public final void setShortestTrack(int shortestTrack) {
        this.shortestTrack = shortestTrack;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final void setSpeedChangeTextView(TextView speedChangeTextView) {
        this.speedChangeTextView = speedChangeTextView;
    }

    public final void setStartPosInMixer(double startPosInMixer) {
        this.startPosInMixer = startPosInMixer;
    }

    public SpeedChangeView(Context context, AttributeSet attrs, int idLayout, GaldeLinBinding binding) {
        super(context, attrs, idLayout, binding);
    }
}
