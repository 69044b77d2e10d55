/*
 * A LinearLayout element of a track that inflates its layout into itself and exposes its gesture
 * and sizing state through plain getters and setters for outside code. Its own logic is a custom
 * long press: handleTouch posts mLongPressed for 1000 ms on ACTION_DOWN and removes it on any
 * later move, cancel or up. If the task runs while scroll is false, it shows a yes/no dialog. Yes
 * removes viewForRemove from binding.addFxView. init must run after the constructor has set the
 * fields, because it replaces view and reads the platform touch limits.
 */
package app.galdelin.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import app.binding.GaldeLinBinding;
import app.binding.TextPairBinding;
import app.marketing.DimensionUtils;

import io.velbevio.App;
import io.velbevio.R;

import java.util.Timer;

public class TrackElementView extends LinearLayout {
    /**
     * Holder of addFxView, the container that a confirmed long press removes viewForRemove from.
     */
    public final GaldeLinBinding binding;
    public int startWidthView;
    public int widthView;
    public int heightView;
    public double lengthViewToSec;

    public float touchPointX;
    public float touchPointY;
    /**
     * Starts as an empty animator created in the constructor, so it is never null unless a setter
     * replaces it.
     */
    public ValueAnimator flingAnimation;
    /**
     * Both limits come from ViewConfiguration in init and are scaled to this device's density.
     */
    public float mMaximumFlingVelocity;
    public double widthOneSecond;

    public float firstTouchX;
    public float firstTouchY;
    /**
     * While true, a fired long press shows no dialog.
     */
    public boolean scroll;
    public int typeElements;
    public float touchSlop;
    public float startPositionViewElement;
    public float startPositionTrackElement;
    public float startValue;

    public float defaultLengthTrackElement;
    public Timer timer;
    public float pointMove;
    public int shiftView;
    public float directionOnTravel;

    public double lengthShortestTrack;
    /**
     * The view a confirmed delete removes. The constructor sets a detached placeholder, and
     * handleTouch overwrites it with each non-null view it receives.
     */
    public View viewForRemove;
    /**
     * Posted and removed through the view's Handler by handleTouch. Replacing it via
     * setMLongPressed after a post leaves the earlier runnable queued, since removal targets the
     * current reference.
     */
    public Runnable mLongPressed;
    public boolean active;

    /**
     * After init this holds the result of inflate with this view as the root, which is this view
     * itself and not the inflated child.
     */
    public View view;

    private void init(Context context, int idLayout, AttributeSet attrs) {
        // Below API 23 (M), the element draws in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Passing this view as the root attaches the inflated layout directly as its children.
        View inflate = inflate(context, idLayout, this);
        view = inflate;
        ViewConfiguration configuration = ViewConfiguration.get(App.getInstance());
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = (float) configuration.getScaledTouchSlop();
    }

    /**
     * Returns true for every action. Any ACTION_MOVE cancels the pending long press, even one
     * smaller than touchSlop. Example: down, then a move at 400 ms, means no dialog. Down held
     * still for 1000 ms shows the dialog.
     */
    public final boolean handleTouch(View view, MotionEvent event) {
        // A null view leaves the previous removal target in place.
        if (view != null) viewForRemove = view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Start custom long press gestures tracking
                getHandler().postDelayed(mLongPressed, 1000);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Remove custom long press gestures tracking
                getHandler().removeCallbacks(mLongPressed);
                break;
            }
        }

        // Continue handling gestures
        return true;
    }

    // Asks for confirmation before removing the long-pressed element
    public final class LongPressTask implements Runnable {
        /**
         * Kept explicitly because the dialog's listeners reach the element through this field.
         */
        public final TrackElementView trackElement;
        public final Context context;

        public LongPressTask(TrackElementView trackElement, Context context) {
            this.trackElement = trackElement;
            this.context = context;
        }

        @Override
        public final void run() {
            // The scroll check happens when the task fires, not when it is posted, so a scroll
            // that starts during the 1000 ms wait suppresses the dialog.
            if (!trackElement.scroll) {
                TextPairBinding binding = TextPairBinding.inflate(LayoutInflater.from(context));
                MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
                // The custom view is the inflated yes/no pair. Each false flag switches off one of
                // customView's layout options.
                DialogCustomViewExtKt.customView(dialog, null, binding.getRoot(), false, false, false, false);
                dialog.cornerRadius(10.0F, null);
                binding.yesButton.setOnClickListener(new DeleteConfirmListener(dialog, this, binding));
                binding.noButton.setOnClickListener(new CancelClickListener(dialog));
                dialog.show();
            }
        }

        public final class DeleteConfirmListener implements View.OnClickListener {
            public final MaterialDialog dialog;
            public final LongPressTask longPressTask;

            public DeleteConfirmListener(MaterialDialog dialog, LongPressTask longPressTask, TextPairBinding binding) {
                this.dialog = dialog;
                this.longPressTask = longPressTask;
            }

            @Override
            public final void onClick(View view) {
                // The target is read when yes is clicked, so a later handleTouch that changed
                // viewForRemove before the click changes which view is removed.
                TrackElementView trackElement = longPressTask.trackElement;
                trackElement.binding.addFxView.removeView(trackElement.getViewForRemove());
                // The layout is requested again after the removal so the remaining elements are
                // re-measured.
                longPressTask.trackElement.binding.addFxView.requestLayout();

                // cancel closes the dialog after removal, and it is also the only action of the no
                // button.
                dialog.cancel();
            }
        }

        public final class CancelClickListener implements View.OnClickListener {
            public final MaterialDialog dialog;

            public CancelClickListener(MaterialDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public final void onClick(View view) {
                dialog.cancel();
            }
        }
    }

    /**
     * The accessors below read and write the public fields directly, with no checks or side
     * effects.
     */
    public final float getDefaultLengthTrackElement() {
        return this.defaultLengthTrackElement;
    }

    public final float getDirectionOnTravel() {
        return this.directionOnTravel;
    }

    public final float getFirstTouchX() {
        return this.firstTouchX;
    }

    public final float getFirstTouchY() {
        return this.firstTouchY;
    }

    public final ValueAnimator getFlingAnimation() {
        return this.flingAnimation;
    }


    public final int getHeightView() {
        return this.heightView;
    }

    public final double getLengthShortestTrack() {
        return this.lengthShortestTrack;
    }

    public final double getLengthViewToSec() {
        return this.lengthViewToSec;
    }

    /**
     * This is the same runnable that handleTouch posts and removes.
     */
    public final Runnable getMLongPressed() {
        return this.mLongPressed;
    }

    public final float getMMaximumFlingVelocity() {
        return this.mMaximumFlingVelocity;
    }

    public final float getPointMove() {
        return this.pointMove;
    }

    public final int getShiftView() {
        return this.shiftView;
    }

    public final float getStartPositionTrackElement() {
        return this.startPositionTrackElement;
    }

    public final float getStartPositionViewElement() {
        return this.startPositionViewElement;
    }

    public final float getStartValue() {
        return this.startValue;
    }

    public final int getStartWidthView() {
        return this.startWidthView;
    }

    public final Timer getTimer() {
        return this.timer;
    }

    public final float getTouchPointX() {
        return this.touchPointX;
    }

    public final float getTouchPointY() {
        return this.touchPointY;
    }

    /**
     * This is set in init from the platform's scaled touch slop, though handleTouch does not
     * consult it.
     */
    public final float getTouchSlop() {
        return this.touchSlop;
    }

    public final int getTypeElements() {
        return this.typeElements;
    }

    public final View getView() {
        return this.view;
    }

    public final View getViewForRemove() {
        return this.viewForRemove;
    }

    public final double getWidthOneSecond() {
        return this.widthOneSecond;
    }

    public final int getWidthView() {
        return this.widthView;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setDefaultLengthTrackElement(float defaultLengthTrackElement) {
        this.defaultLengthTrackElement = defaultLengthTrackElement;
    }

    public final void setDirectionOnTravel(float directionOnTravel) {
        this.directionOnTravel = directionOnTravel;
    }

    public final void setFirstTouchX(float firstTouchX) {
        this.firstTouchX = firstTouchX;
    }

    public final void setFirstTouchY(float firstTouchY) {
        this.firstTouchY = firstTouchY;
    }

    public final void setFlingAnimation(ValueAnimator valueAnimator) {
        this.flingAnimation = valueAnimator;
    }


    public final void setHeightView(int heightView) {
        this.heightView = heightView;
    }

    public final void setLengthShortestTrack(double lengthShortestTrack) {
        this.lengthShortestTrack = lengthShortestTrack;
    }

    public final void setLengthViewToSec(double lengthViewToSec) {
        this.lengthViewToSec = lengthViewToSec;
    }

    /**
     * Replacing it while a long press is pending makes the next handleTouch remove only the new
     * runnable.
     */
    public final void setMLongPressed(Runnable runnable) {
        this.mLongPressed = runnable;
    }

    public final void setMMaximumFlingVelocity(float mMaximumFlingVelocity) {
        this.mMaximumFlingVelocity = mMaximumFlingVelocity;
    }

    public final void setPointMove(float pointMove) {
        this.pointMove = pointMove;
    }

    /**
     * Setting this to true before the 1000 ms delay ends stops the dialog from appearing.
     */
    public final void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public final void setShiftView(int shiftView) {
        this.shiftView = shiftView;
    }

    public final void setStartPositionTrackElement(float startPositionTrackElement) {
        this.startPositionTrackElement = startPositionTrackElement;
    }

    public final void setStartPositionViewElement(float startPositionViewElement) {
        this.startPositionViewElement = startPositionViewElement;
    }

    public final void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public final void setStartWidthView(int startWidthView) {
        this.startWidthView = startWidthView;
    }

    public final void setTimer(Timer timer) {
        this.timer = timer;
    }

    public final void setTouchPointX(float touchPointX) {
        this.touchPointX = touchPointX;
    }

    public final void setTouchPointY(float touchPointY) {
        this.touchPointY = touchPointY;
    }

    public final void setTouchSlop(float touchSlop) {
        this.touchSlop = touchSlop;
    }

    public final void setTypeElements(int typeElements) {
        this.typeElements = typeElements;
    }


    public final void setView(View view) {
        this.view = view;
    }


    /**
     * This is overwritten by the next handleTouch that receives a non-null view.
     */
    public final void setViewForRemove(View viewForRemove) {
        this.viewForRemove = viewForRemove;
    }

    public final void setWidthOneSecond(double widthOneSecond) {
        this.widthOneSecond = widthOneSecond;
    }

    public final void setWidthView(int widthView) {
        this.widthView = widthView;
    }


    static {
        DimensionUtils.dpToPx(30);
    }

    /**
     * Each field is given a non-null placeholder before init, and mLongPressed exists before any
     * touch can arrive. defaultLengthTrackElement is read from a dimension resource, so it is in
     * pixels.
     */
    public TrackElementView(Context context, AttributeSet attrs, int idLayout, GaldeLinBinding binding) {
        super(context, attrs);
        this.binding = binding;
        this.view = new View(context);
        this.flingAnimation = new ValueAnimator();
        this.defaultLengthTrackElement = getResources().getDimension(R.dimen.add_fx_custom_view_width_track_element);
        this.viewForRemove = new View(context);
        // The long-press task is bound to this element and the constructor's context, which
        // becomes the dialog's context.
        this.mLongPressed = new LongPressTask(this, context);
        init(context, idLayout, attrs);
    }

    /**
     * Sets params on view only when they change its width: new params lay the views out again,
     * which measures the elements and posts their width updates anew.
     */
    public static void setLayoutParamsIfWidthChanged(View view, ViewGroup.LayoutParams params) {
        // Only the width is compared, and getLayoutParams must be non-null. Example: width 120
        // with new params of width 120 but a different height leaves the view untouched. New
        // params of width 150 are applied.
        if (view.getLayoutParams().width != params.width) view.setLayoutParams(params);
    }
}
