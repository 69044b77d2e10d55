package app.galdelin.ui;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewGroupKt;

import app.marketing.DimensionUtils;
import app.binding.GaldeLinBinding;
import app.binding.EditBinding;

import io.velbevio.App;
import io.velbevio.R;

import java.util.Timer;

import java.util.Iterator;

import kotlin.ranges.RangesKt;

/**
 * Timeline element for a fade effect whose length in whole seconds is typed as "Ns" in an edit box
 * and drawn as a bar of seconds times pixels per second. Constructing it assumes child 0 of
 * binding.addFxView is an AddFxTrackView, since it is cast without a check.
 */
public final class SmoothStartEndFxView extends TrackElementView {
    /**
     * Mirrors whether the length edit box holds focus; the focus listener in the constructor
     * updates it on every focus change.
     */
    public boolean focus;
    public EditText smoothStartEditText;
    /**
     * Kind code passed in by the caller; the only value checked here is 6, which switches the
     * label to the attenuation text.
     */
    public int smoothStart;
    public FocusLengthListener focusLengthListener;
    /**
     * Effect length in whole seconds, parsed from the edit box text; the bar width is this times
     * the pixels per second of the first AddFxTrackView.
     */
    public int smoothStartEnd;
    /**
     * Left padding in pixels applied to the active background while the bar is dragged, clamped by
     * setShiftSmoothStart.
     */
    public int shiftStart;
    public EditBinding controlBinding;
    /**
     * Bar start computed in onMeasure from the active background's left padding, scaled by track
     * length units.
     */
    public double startPosInMixer;
    public final GaldeLinBinding binding;
    public final boolean getFocus() {
        return this.focus;
    }

    public final void setFocus(boolean focus) {
        this.focus = focus;
    }

    public final int getSmoothStart() {
        return this.smoothStart;
    }

    public final void setSmoothStart(int smoothStart) {
        this.smoothStart = smoothStart;
    }

    public final EditText getSmoothStartEditText() {
        return this.smoothStartEditText;
    }

    public final void setSmoothStartEditText(EditText smoothStartEditText) {
        this.smoothStartEditText = smoothStartEditText;
    }

    public final int getSmoothStartEnd() {
        return this.smoothStartEnd;
    }

    public final void setSmoothStartEnd(int smoothStartEnd) {
        this.smoothStartEnd = smoothStartEnd;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured sizes are stored first because the posted layout pass and the length in
        // seconds both read them.
        int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        this.setHeightView(heightMeasure);

        int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        setWidthView(widthMeasure);
        // The first measured width is kept as the start width; setShiftView later uses it as the
        // lower edge of the scroll range.
        setStartWidthView(getWidthView());

        // Length in seconds is width divided by pixels per second; a 600 px view at 50 px per
        // second gives 12.0.
        double lengthSec = (double) getWidthView() / ((AddFxTrackView) ViewGroupKt.get(binding.addFxView, 0)).getWidthOneSecond();
        this.setLengthViewToSec(lengthSec);

        // Posted to the handler so it runs after this pass, when getRight and getWidth of the
        // children report laid out values.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The width is replaced by the track view's new width, so later code and touches
                // see that width rather than the measured one.
                setWidthView(((AddFxTrackView) ViewGroupKt.get(binding.addFxView, 0)).getNewWidthView());

                View background = getView().findViewById(R.id.smoothStartEndFxCustomView);
                LinearLayout smoothStartEndFxCustomView = (LinearLayout) background;

                LinearLayout.LayoutParams customViewParams = new LinearLayout.LayoutParams(getWidthView(), ((LinearLayout) getView().findViewById(R.id.smoothStartEndFxCustomView)).getHeight());
                setLayoutParamsIfWidthChanged(smoothStartEndFxCustomView, customViewParams);

                // check margin
                int pxPosLeftMargin = ((controlBinding.gradientBackgroundSmoothStartEndFxBlue.getRight()) + (controlBinding.backgroundSmoothStartEndFxIsActive.getPaddingLeft()));
                int pxPosRightMargin = (controlBinding.lengthSmoothStartEndBackground.getRight());
                // When the blue gradient's right edge plus padding comes within 4 dp of the length
                // label's right edge, the bar is widened just enough to hold the label and its
                // margin on both sides.
                if (pxPosLeftMargin < pxPosRightMargin + DimensionUtils.dpToPx(4)) {
                    int lengthWidth = controlBinding.lengthSmoothStartEndBackground.getWidth();
                    ViewGroup.LayoutParams lengthParams = controlBinding.lengthSmoothStartEndBackground.getLayoutParams();
                    int leftMargin = lengthParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lengthParams).leftMargin : 0;
                    ConstraintLayout.LayoutParams backgroundParams = new ConstraintLayout.LayoutParams(leftMargin * 2 + lengthWidth, -1);
                    setLayoutParamsIfWidthChanged(controlBinding.backgroundSmoothStartEndFx, backgroundParams);
                } else {
                    // Otherwise the bar is sized to the effect length, for example 50 px per
                    // second times 3 seconds gives 150 px.
                    ConstraintLayout.LayoutParams backgroundParams = new ConstraintLayout.LayoutParams(((int) ((((AddFxTrackView) ViewGroupKt.get(binding.addFxView, 0)).getWidthOneSecond() * (double) getSmoothStartEnd()))), -1);
                    setLayoutParamsIfWidthChanged(controlBinding.backgroundSmoothStartEndFx, backgroundParams);
                }

                int pxPosRightMarginMax = (controlBinding.smoothStartTextView.getRight());
                int pxPosTextColor = (controlBinding.backgroundSmoothStartEndFx.getRight());
                // A text view reaching past the bar's right edge sits on the plain track, so it
                // gets the list text color; inside the bar it stays white.
                if (pxPosRightMarginMax > pxPosTextColor) {
                    controlBinding.smoothStartTextView.setTextColor(App.getInstance().getResources().getColor(R.color.text_list_contact));
                } else {
                    controlBinding.smoothStartTextView.setTextColor(App.getInstance().getResources().getColor(R.color.white));
                }
            }
        });

        // Divides the active padding by default element width per unit of shortest track length;
        // with padding 100, default width 500 and shortest track 10 this gives 100 / 50 = 2.0.
        double startPos = (double) (controlBinding.backgroundSmoothStartEndFxIsActive.getPaddingLeft()) / ((double) getDefaultLengthTrackElement() / ((AddFxTrackView) ViewGroupKt.get(binding.addFxView, 0)).getLengthShortestTrack());
        this.startPosInMixer = startPos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.setTouchPointX(event.getX());
        this.setTouchPointY(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A running fling is stopped so the new gesture starts from where the content
                // currently is.
                if (this.getFlingAnimation().isRunning()) {
                    this.getFlingAnimation().cancel();
                }

                this.setFirstTouchX(this.getTouchPointX());
                this.setFirstTouchY(this.getTouchPointY());
                // A touch counts as on the bar only strictly between its left and right edges,
                // both offset by the view's left padding.
                if (this.getTouchPointX() < controlBinding.backgroundSmoothStartEndFx.getRight() + (float) this.getView().getPaddingLeft() && this.getTouchPointX() > controlBinding.backgroundSmoothStartEndFx.getLeft() + (float) this.getView().getPaddingLeft()) {
                    this.handleTouch(this.getView(), event);
                    // Type 5 drags the bar and starts from its saved left edge; type 2, equal to
                    // MotionEvent.ACTION_MOVE, scrolls the whole timeline from its saved shift.
                    this.setTypeElements(5);
                    this.setStartValue(this.getStartPositionTrackElement());
                } else {
                    this.setTypeElements(2);
                    this.setStartValue(this.getStartPositionViewElement());
                }

                this.invalidate();
                break;
            // Handles ACTION_UP. The bar's final left edge and the timeline shift become the next
            // drag's starting values. The parent is allowed to intercept touches again.
            // ACTION_CANCEL (a parent took the gesture) ends it the same way.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.handleTouch(this.getView(), event);
                // The timer is cancelled and cleared so a later gesture does not find a stale
                // timer.
                if (this.getTimer() != null) {
                    Timer timer = this.getTimer();
                    timer.cancel();
                    this.setTimer(null);
                }

                if (this.scroll) {
                    this.setScroll(false);
                }

                // Applies the total horizontal travel once more, so the final shift matches the
                // point where the finger lifted.
                this.setShiftSmoothStart(this.getStartValue() + this.getTouchPointX() - this.getFirstTouchX());
                this.setTypeElements(0);
                this.setStartPositionTrackElement(controlBinding.backgroundSmoothStartEndFx.getLeft());
                this.setStartPositionViewElement(this.getShiftView());
                binding.addFxView.requestDisallowInterceptTouchEvent(false);
                this.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                this.setPointMove(event.getX());
                this.setDirectionOnTravel(this.getTouchPointX() - this.getFirstTouchX());
                float deltaX = Math.abs(this.getFirstTouchX() - this.getTouchPointX());
                float deltaY = Math.abs(this.getFirstTouchY() - this.getTouchPointY());
                // Vertical travel of six touch slops or more ends the horizontal drag: the type
                // resets to 0, positions are saved as on release, and the parent may intercept
                // again.
                if (deltaY >= (float) (6 * this.getTouchSlop())) {
                    this.setTypeElements(0);
                    this.setStartPositionTrackElement(controlBinding.backgroundSmoothStartEndFx.getLeft());
                    this.setStartPositionViewElement(this.getShiftView());
                    binding.addFxView.requestDisallowInterceptTouchEvent(false);
                } else {
                    switch (this.getTypeElements()) {
                        // Type 2 shares the constant value of ACTION_MOVE. Each TrackElementView
                        // child receives the same clamped shift as negative left padding, so
                        // dragging left moves content left: start 100, first touch 300, now 250
                        // gives shift 150 and padding -150.
                        case MotionEvent.ACTION_MOVE:
                            Iterator<View> children = ViewGroupKt.iterator(binding.addFxView);
                            while (children.hasNext()) {
                                View child = children.next();
                                // Children move only once scroll is set, and it is set after this
                                // switch, so the first move past the slop moves nothing.
                                if (child instanceof TrackElementView && this.scroll) {
                                    this.setShiftView(this.getStartValue() + (this.getFirstTouchX() - this.getTouchPointX()));
                                    ((TrackElementView) child).setStartPositionViewElement(this.getShiftView());
                                    child.setPadding(-this.getShiftView(), 0, 0, 0);

                                }
                            }
                            break;
                        case 5:
                            // The bar follows the finger in the same direction: start 40, first
                            // touch 200, now 260 gives a shift of 100 before clamping.
                            this.setShiftSmoothStart(this.getStartValue() + (this.getTouchPointX() - this.getFirstTouchX()));
                            controlBinding.backgroundSmoothStartEndFxIsActive.setPadding(this.shiftStart, 0, 0, 0);
                    }

                    // While the gesture stays horizontal, the parent is kept from taking it over.
                    binding.addFxView.requestDisallowInterceptTouchEvent(true);
                }

                // Movement beyond one touch slop on either axis marks the gesture as a scroll,
                // which enables child shifting on later moves.
                if (deltaX > (float) this.getTouchSlop() || deltaY > (float) this.getTouchSlop()) {
                    this.setScroll(true);
                }

                this.invalidate();
                break;
            default:
                // Other actions go to the superclass; the handled ones return true so this view
                // keeps receiving the gesture.
                return super.onTouchEvent(event);
        }

        return true;
    }

    public final double getStartPosInMixer() {
        return this.startPosInMixer;
    }

    public final void setStartPosInMixer(double startPosInMixer) {
        this.startPosInMixer = startPosInMixer;
    }

    /**
     * Clamps the bar shift to the range from 0 to the container width minus the bar width. With a
     * 600 px container and a 150 px bar, 520 becomes 450. If the bar is wider than the container,
     * the upper bound applies last and the result goes below 0.
     */
    private void setShiftSmoothStart(float shift) {
        float lowerBound = 0.0F;
        float findShift = Math.max(lowerBound, shift);
        View background = this.getView().findViewById(R.id.smoothStartEndFxCustomView);
        LinearLayout smoothStartEndFxCustomView = (LinearLayout) background;
        float maxShift = smoothStartEndFxCustomView.getWidth();
        View backgroundFx = this.getView().findViewById(R.id.backgroundSmoothStartEndFx);
        ConstraintLayout backgroundSmoothStartEndFx = (ConstraintLayout) backgroundFx;
        this.shiftStart = (int) RangesKt.coerceAtMost(findShift, maxShift - (float) backgroundSmoothStartEndFx.getWidth());
    }

    /**
     * Clamps the timeline shift to the range from 0 to the current width minus the start width.
     * With 1200 and 800, a shift of 500 becomes 400 and -30 becomes 0.
     */
    private void setShiftView(float shift) {
        int lowerBound = 0;
        float findShift = Math.max(lowerBound, shift);
        float maxShift = (float) this.getWidthView() - this.getStartWidthView();
        float minShift = RangesKt.coerceAtMost(findShift, maxShift);
        this.setShiftView((int) minShift);
    }

    public SmoothStartEndFxView(Context context, AttributeSet attrs, int idLayout, GaldeLinBinding binding, int smoothStart) {
        super(context, attrs, idLayout, binding);
        this.binding = binding;

        // The inflated view is bound here, so controlBinding is usable before onMeasure or any
        // touch.
        View view = this.getView();
        EditBinding bind = EditBinding.bind(view);

        this.controlBinding = bind;
        this.smoothStart = smoothStart;

        if (smoothStart == 6) {
            controlBinding.smoothStartTextView.setText(R.string.attenuation_add_fx_dialog);
        }
        // The initial length is the shortest track length truncated to whole seconds, and it is
        // shown as "Ns" in the edit box.
        this.smoothStartEnd = (int) ((AddFxTrackView) ViewGroupKt.get(binding.addFxView, 0)).getLengthShortestTrack();
        EditText editText = this.controlBinding.lengthSmoothStartEndBackgroundEditText;
        this.smoothStartEditText = editText;
        this.smoothStartEditText.setText(this.smoothStartEnd + "s");
        // On API 21 and above, focusing the box does not open the soft keyboard; older versions
        // only make the text selectable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.smoothStartEditText.setShowSoftInputOnFocus(false);
        } else {
            this.smoothStartEditText.setTextIsSelectable(true);
        }
        // focusLengthListener is called without a null check, so it must be assigned before the
        // edit box gains or loses focus.
        this.smoothStartEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                setFocus(view.isFocused());
                FocusLengthListener listener = focusLengthListener;
                double trackLengthSec = getLengthViewToSec();
                // The listener receives the length in seconds computed by the last onMeasure, not
                // the typed value.
                listener.onFocusLengthChanged(view, trackLengthSec);
            }
        });
        this.smoothStartEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text sets the length to 0, collapses the gradient and sizes the bar to the
                // label width plus 4 dp.
                if (s.length() == 0) {
                    smoothStartEnd = 0;
                    // set progress smooth start end
                    ConstraintLayout.LayoutParams gradientParams = new ConstraintLayout.LayoutParams(0, -1);
                    controlBinding.gradientBackgroundSmoothStartEndFxBlue.setLayoutParams(gradientParams);
                    ConstraintLayout.LayoutParams backgroundParams = new ConstraintLayout.LayoutParams(controlBinding.lengthSmoothStartEndBackground.getWidth() + DimensionUtils.dpToPx(4), -1);
                    controlBinding.backgroundSmoothStartEndFx.setLayoutParams(backgroundParams);
                } else if (!s.toString().equals("0s")) {
                    // Every "s" is removed, so "5s" and "5" both read as 5. Text that is not a
                    // whole number reads as 0, as in the length picker.
                    String lengthTxt = s.toString().replace("s", "");
                    if (lengthTxt.length() > 0) {
                        try {
                            Integer.parseInt(lengthTxt);
                        } catch (NumberFormatException e) {
                            lengthTxt = "0";
                        }
                    } else {
                        lengthTxt = "0";
                    }
                    smoothStartEnd = Integer.parseInt(lengthTxt);
                    // set progress smooth start end
                    double pxPerSec = ((AddFxTrackView) ViewGroupKt.get(binding.addFxView, 0)).getWidthOneSecond();
                    int parseLength = Integer.parseInt(lengthTxt);
                    double pxOffset = pxPerSec * parseLength;
                    // The bar is capped at the view width. At 50 px per second, "4s" gives 200 px,
                    // and "30s" in a 1000 px view gives 1000.
                    if (pxOffset > getWidthView()) {
                        pxOffset = getWidthView();
                    }
                    ConstraintLayout.LayoutParams gradientParams = new ConstraintLayout.LayoutParams((int) pxOffset, -1);
                    controlBinding.gradientBackgroundSmoothStartEndFxBlue.setLayoutParams(gradientParams);
                    ConstraintLayout.LayoutParams backgroundParams = new ConstraintLayout.LayoutParams((int) (pxOffset > getWidthView() ? getWidthView() : pxOffset), -1);
                    controlBinding.backgroundSmoothStartEndFx.setLayoutParams(backgroundParams);
                } else {
                    // The exact text "0s" sets the length to 0 and collapses the gradient; the bar
                    // only holds the label and its two margins, unlike the empty case.
                    smoothStartEnd = Integer.parseInt(s.toString().replace("s", ""));
                    // set progress smooth start end
                    ConstraintLayout.LayoutParams gradientParams = new ConstraintLayout.LayoutParams(0, -1);
                    controlBinding.gradientBackgroundSmoothStartEndFxBlue.setLayoutParams(gradientParams);
                    int lengthWidth = controlBinding.lengthSmoothStartEndBackground.getWidth();
                    ViewGroup.LayoutParams lengthParams = controlBinding.lengthSmoothStartEndBackground.getLayoutParams();
                    int leftMargin = lengthParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lengthParams).leftMargin : 0;
                    ConstraintLayout.LayoutParams backgroundParams = new ConstraintLayout.LayoutParams(leftMargin * 2 + lengthWidth, -1);
                    controlBinding.backgroundSmoothStartEndFx.setLayoutParams(backgroundParams);
                }

            }
        });
    }
    /**
     * Notified on each focus change of the length edit box with the box and the measured length in
     * seconds.
     */
    public interface FocusLengthListener {
        void onFocusLengthChanged(View view, double trackLengthSec);
    }
}
