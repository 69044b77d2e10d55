/*
 * Displays one song as a horizontal track in an effects row: the track can be dragged inside its
 * slot, the whole row can be scrolled, and a popup controls the volume. init binds the crop panel,
 * fills in the title and cover, builds the volume popup and installs the edge listener that keeps
 * the start and end times and the length up to date. onMeasure compares longTrack across the
 * AddFxTrackView children of binding.addFxView to find the shortest one and derives pixels per
 * time unit from it. It then posts a pass that resizes each sibling's bottomLayout and the row
 * width. onTouchEvent either drags this track through topLayout padding or scrolls every sibling
 * through negative padding, and a tap goes to performClick, which activates the track and notifies
 * invalidateWaveFormListener.
 */
package app.galdelin.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.iterator

import com.facebook.drawee.view.SimpleDraweeView

import app.marketing.DimensionUtils
import app.binding.GaldeLinBinding
import app.binding.CropPanelBinding
import app.media.CoverArt
import app.media.ResourceUtils
import app.model.Song

import io.velbevio.App
import io.velbevio.R
import io.velbevio.galdeLin.CropSongActivity
import io.velbevio.galdeLin.ShowVolumeTrackView

import kotlin.math.abs
import kotlin.math.max

open class AddFxTrackView(
    context: Context,
    attrs: AttributeSet,
    idLayout: Int,
    val song: Song,
    private val binding: GaldeLinBinding
) : TrackElementView(context, attrs, idLayout, binding) {
    /**
     * Collects movement only while a gesture is a row scroll (typeElements 2); it is recycled and
     * cleared when the gesture ends.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * Track length, endTimeTrack minus startTimeTrack; it is written only by the edge listener and
     * compared across siblings in onMeasure.
     */
    var longTrack = 0.0
    /**
     * This track's left padding converted to time units; it is recomputed at the end of every
     * onMeasure.
     */
    var startPosInMixer = 0.0

    /**
     * Follows widthView: first the measured width, then the sum of the bottom widths when the row
     * holds more than one track.
     */
    var newWidthView = 0
    /**
     * Clamped pixel offset produced by setShiftTrackElement; it always lies between 0 and the free
     * room inside trackItemCustomView.
     */
    private var trackShift = 0
    /**
     * The trackShift last applied as padding during a track drag; onClick uses it to place the
     * popup arrow.
     */
    private var trackOffset = 0

    /**
     * Must be assigned before the first tap on an inactive track, or performClick throws
     * UninitializedPropertyAccessException.
     */
    lateinit var invalidateWaveFormListener: WaveFormListener

    /**
     * The empty instance is overwritten in init by the inflated popup, which every later click
     * reuses.
     */
    private var popupWindow = PopupWindow()

    /**
     * Start and end times in the same unit as longTrack; performClick truncates them to Int for
     * the waveform listener.
     */
    var startTimeTrack = 10.0
    var endTimeTrack = 40.0
    /**
     * Starts true; onMeasure sets it false on any sibling that is longer than the running minimum.
     */
    private var isShortest = true
    /**
     * Starts at 100, matching the seek bar progress set in init, and is rewritten by every seek
     * bar callback.
     */
    var volumeTrack = 100.0f

    /**
     * Binds to the inherited view, so the panel's children are reachable without lookups.
     */
    private val bindingControlElement: CropPanelBinding = CropPanelBinding.bind(view)

    var setStartEndTrackListener: TrackEdgeListener? = null


    init {
        val avatarImage: SimpleDraweeView = bindingControlElement.avatarImage
        val trackTitleText: TextView = bindingControlElement.trackTitleText
        val trackVolumeText: TextView = bindingControlElement.trackVolumeText
        val volumeView: ShowVolumeTrackView = bindingControlElement.volumeTrackView
        val inflater: LayoutInflater = LayoutInflater.from(context)

        // Passing true makes the popup focusable, so
        // a tap outside dismisses it.
        popupWindow = PopupWindow(inflater.inflate(R.layout.popup_selected_track_add_fx, null, false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Forcing progress to 100 keeps the popup in step with volumeTrack before the user touches
        // it.
        val volumeSeekBar = popupWindow.contentView.findViewById<SeekBar>(R.id.volumePopupSeekBar)!!
        volumeSeekBar.progress = 100

        // Example: artist "A" and title "B" give "A - B"; an artist equal to the localized
        // unknown-artist string shows only the title.
        trackTitleText.text =
            if (song.artist != ResourceUtils.getString(R.string.all_music_screen_unknown_artist))
                "${song.artist} - ${song.title}"
            else song.title

        // With no cover, the avatar keeps whatever image it already had.
        val cover = CoverArt.coverOf(song)
        if (cover != null) avatarImage.setImageBitmap(cover)

        // The seek bar callbacks of this listener also update trackVolumeText and volumeView.
        bindingControlElement.rightFrame.setOnClickListener(TrackFxClickListener(this, context, trackVolumeText, volumeView))

        setStartEndTrackListener = object : TrackEdgeListener {
            override fun onTrackEdgeChanged(value: Double, trackEdge: Int) {
                // 3 marks the start edge of the track, 4 the end edge
                when(trackEdge) {
                    3 -> { if (value != this@AddFxTrackView.startTimeTrack) this@AddFxTrackView.startTimeTrack = value }
                    4 -> { if (value != this@AddFxTrackView.endTimeTrack) this@AddFxTrackView.endTimeTrack = value }
                }
                // Example: edge 3 with 12.5 while the end is 40 gives longTrack 27.5.
                // lengthShortestTrack is set to this track's own length, and onMeasure works it
                // out again across the siblings.
                this@AddFxTrackView.longTrack = this@AddFxTrackView.endTimeTrack - this@AddFxTrackView.startTimeTrack
                this@AddFxTrackView.lengthShortestTrack = this@AddFxTrackView.longTrack
                this@AddFxTrackView.invalidate()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Active styling is reapplied on every measure; this block never clears it.
        if (active) {
            bindingControlElement.topLayout.setBackgroundResource(R.drawable.background_for_fx_is_active)
            bindingControlElement.leftImageView.visibility = View.VISIBLE
            bindingControlElement.bottomLayout.setBackgroundResource(R.drawable.background_track_is_active_add_fx)
            bindingControlElement.volumeTrackView.visibility = View.VISIBLE
        }

        // Both widths start as the measured width, so setShiftView has no room until the posted
        // pass enlarges widthView.
        heightView = MeasureSpec.getSize(heightMeasureSpec)
        widthView = MeasureSpec.getSize(widthMeasureSpec)

        startWidthView = widthView
        newWidthView = widthView

        val addFxView = binding.addFxView

        // Runs for one child too: that track is its own shortest track, so its length alone sets
        // the scale. With none, the track's own length is kept as the shortest.
        if (addFxView.childCount > 0) {
            // Running minimum seeded from the first child. Ties (>=) move the minimum to the later
            // view. Example: lengths 30, 20, 40 give 30, then 20, and the 40 view is marked not
            // shortest, so the result is 20.
            val firstView = binding.addFxView.getChildAt(0)
            var firstTakeTrack = 0.0
            if (firstView is AddFxTrackView) firstTakeTrack = firstView.longTrack

            for (view in binding.addFxView) {
                if (view is AddFxTrackView) {
                    if (firstTakeTrack >= view.longTrack) {
                        lengthShortestTrack = view.longTrack
                        firstTakeTrack = view.longTrack
                    } else view.isShortest = false
                }
            }

            // Pixels per time unit. If defaultLengthTrackElement were 600 and the shortest length
            // 20, this is 30, and a 900 px view covers 30 units. A shortest length of 0.0 makes
            // the Double division infinite instead of throwing.
            widthOneSecond = defaultLengthTrackElement/lengthShortestTrack
            lengthViewToSec = widthView.toDouble()/widthOneSecond

            // Posted to the main handler so the sibling widths are read and changed after the
            // current measure pass has finished.
            App.getHandler().post(object : Runnable {
                override fun run() {
                    var numberChildren = 0
                    for (view in binding.addFxView) {
                        if (view is AddFxTrackView) numberChildren++
                    }
                    // With a single track, only the row width below is set, to the measured width.
                    if (numberChildren > 1) {
                        for (view in binding.addFxView) {
                            if (view is AddFxTrackView) {
                                // Each bottom width is longTrack times pixels per unit; example:
                                // 40 × 30 gives 1200 px.
                                if (!isShortest) setLayoutParamsIfWidthChanged(view.bindingControlElement.bottomLayout,
                                    ConstraintLayout.LayoutParams(view.longTrack.times(widthOneSecond).toInt(), ViewGroup.LayoutParams.MATCH_PARENT))
                            }
                        }
                        // Sums the widths the bottom layouts currently report, which becomes the
                        // row width and the limit for scrolling.
                        var commonWidth = 0
                        val addFxView = binding.addFxView
                        for (view in addFxView) {
                            if (view is AddFxTrackView) {
                                commonWidth += view.bindingControlElement.bottomLayout.width
                            }
                        }
                        widthView = commonWidth
                        newWidthView = commonWidth
                    }

                    // Resizes the whole row to widthView and keeps its current height.
                    val trackItem = this@AddFxTrackView.view.findViewById<LinearLayout>(R.id.trackItemCustomView)!!
                    setLayoutParamsIfWidthChanged(trackItem, LinearLayout.LayoutParams(widthView, trackItem.height))
                }
            })
        }
        else lengthShortestTrack = longTrack

        // Example: 90 px of padding with 30 px per unit gives 3.0.
        startPosInMixer = (bindingControlElement.topLayout.paddingLeft.toDouble()) / (defaultLengthTrackElement/lengthShortestTrack)
    }

    /**
     * Clamps to 0 through (row width minus gradient background width). Example: widths 1000 and
     * 400 turn a shift of 700 into 600, and one of -20 into 0.
     */
    private fun setShiftTrackElement(shift: Float) {
        trackShift = max(0f, shift).coerceAtMost(
            (view.findViewById<LinearLayout>(R.id.trackItemCustomView)!!.width-view.findViewById<ConstraintLayout>(R.id.gradientBackgroundTrackAddFx)!!.width).toFloat()).toInt()
    }

    /**
     * Clamps to 0 through (widthView minus startWidthView). Example: 1500 and 900 allow at most
     * 600 px of scroll.
     */
    private fun setShiftView(shift: Float) {
        shiftView = max(0f,shift).coerceAtMost(widthView.toFloat() - startWidthView).toInt()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchPointX = event.x
        touchPointY = event.y

        // The DOWN event is never fed here, because typeElements is 0 after every gesture and is
        // only set later in DOWN.
        if (typeElements == 2) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
            }
            velocityTracker!!.addMovement(event)
        }

        when(event.action) {
            MotionEvent.ACTION_DOWN -> {

                // A touch stops any fling still moving the row.
                if (flingAnimation.isRunning) {
                    flingAnimation.cancel()
                }

                firstTouchX = touchPointX
                firstTouchY = touchPointY

                // 1: the track element itself is dragged, 2: the whole view scrolls
                val startPosition = if (touchPointX >= (bindingControlElement.bottomLayout.right + view.paddingLeft)
                    || touchPointX <= (bindingControlElement.bottomLayout.left + view.paddingLeft)) {
                    typeElements = 2
                    startPositionViewElement
                }
                else {
                    handleTouch(this.view, event)
                    typeElements = 1
                    startPositionTrackElement
                }

                // Each gesture measures its movement from the stored start position of its own
                // mode.
                startValue = startPosition.toFloat()

                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                directionOnTravel = touchPointX - firstTouchX
                val defX = abs(firstTouchX - touchPointX)
                val defY = abs(firstTouchY - touchPointY)

                // Vertical travel of six slops (48 px when the slop is 8) abandons the horizontal
                // gesture, saves the positions and lets the parent intercept again.
                if (defY >= touchSlop * 6) {
                    typeElements = 0
                    startPositionTrackElement = bindingControlElement.bottomLayout.left.toFloat()
                    startPositionViewElement = shiftView.toFloat()
                    binding.addFxView.requestDisallowInterceptTouchEvent(false)
                }
                else {
                    binding.addFxView.requestDisallowInterceptTouchEvent(true)
                    // Runs in every mode, but only mode 1 applies trackShift to padding.
                    setShiftTrackElement(startValue + (touchPointX - firstTouchX))

                    when (typeElements) {
                        1 -> {
                            bindingControlElement.topLayout.setPadding(trackShift, 0, 0, 0)
                            trackOffset = trackShift
                        }
                        2 -> {
                            // Dragging left increases the shift, because x is first minus current.
                            // Shifting starts only once scroll is set below, that is on the move
                            // after the slop is first exceeded.
                            for (view in binding.addFxView) {
                                if (view is TrackElementView && scroll) {
                                    val x = firstTouchX - touchPointX
                                    setShiftView(startValue + x)
                                    view.startPositionViewElement = shiftView.toFloat()
                                    // Every TrackElementView sibling gets the same negative left
                                    // padding and stores it as its start for the next scroll.
                                    view.setPadding(-shiftView,0,0,0)
                                }
                            }
                        }
                    }
                }

                // A movement past the slop in either axis marks the gesture as a drag, so the
                // release won't count as a click.
                if (defX > touchSlop || defY > touchSlop) scroll = true

                invalidate()
                return true
            }
            // A cancel (a parent took the gesture) ends it as a release does, with no click.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handleTouch(this.view, event)
                // The final shift is recomputed here but not applied as padding.
                setShiftTrackElement(startValue + touchPointX - firstTouchX)
                if(scroll) scroll = false
                else if (event.action == MotionEvent.ACTION_UP) performClick()
                // The gesture is over: its velocity tracker goes back to the pool.
                velocityTracker?.recycle()
                velocityTracker = null
                // Resetting the mode and the start positions makes the next gesture continue from
                // where this one ended.
                typeElements = 0
                startPositionTrackElement = bindingControlElement.bottomLayout.left.toFloat()
                startPositionViewElement = shiftView.toFloat()
                binding.addFxView.requestDisallowInterceptTouchEvent(false)

                invalidate()
                return true
            }
        }
        // Other actions, such as pointer changes, are consumed without effect.
        return true
    }

    override fun performClick(): Boolean {
        // The waveform is redrawn only when the track turns from inactive to active; repeated taps
        // skip it.
        if (!active) invalidateWaveFormListener.invalidateWaveForm(this.song,
            this.startTimeTrack.toInt(), this.endTimeTrack.toInt(), this.volumeTrack)
        (context as CropSongActivity).clearSelection()
        active = true

        bindingControlElement.topLayout.setBackgroundResource(R.drawable.background_for_fx_is_active)
        bindingControlElement.bottomLayout.setBackgroundResource(R.drawable.background_track_is_active_add_fx)

        bindingControlElement.leftImageView.visibility = View.VISIBLE

        bindingControlElement.volumeTrackView.visibility = View.VISIBLE
        this.view.findViewById<TextView>(R.id.volumeTrackAddFxTextView)!!.visibility = View.VISIBLE
        this.view.findViewById<ImageView>(R.id.volumeTrackAddFxImageView)!!.visibility = View.VISIBLE

        return super.performClick()
    }


    /**
     * Shows the shared volume popup above the track's settings frame and moves its arrow so the
     * popup stays on screen.
     */
    inner class TrackFxClickListener(
        private val trackView: AddFxTrackView,
        val context: Context,
        private val volumeText: TextView,
        private val volumeView: ShowVolumeTrackView
        ) : View.OnClickListener {

        /**
         * All three callbacks copy the progress into volumeTrack, both labels and volumeView.
         */
        inner class VolumeSeekBarListener(private val outer: TrackFxClickListener, private val textView: TextView) : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only live changes on the active track are forwarded to the activity's volume
                // listener.
                if (context is CropSongActivity && trackView.active) context.volumeListener?.onVolumeChanged(progress.toFloat())
                outer.trackView.volumeTrack = progress.toFloat()
                textView.text = progress.toString()
                outer.volumeText.text = progress.toString()
                volumeView.setVolumeForVolumeView(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                outer.trackView.volumeTrack = seekBar.progress.toFloat()
                textView.text = seekBar.progress.toString()
                outer.volumeText.text = seekBar.progress.toString()
                volumeView.setVolumeForVolumeView(seekBar.progress)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                outer.trackView.volumeTrack = seekBar.progress.toFloat()
                textView.text = seekBar.progress.toString()
                outer.volumeText.text = seekBar.progress.toString()
                volumeView.setVolumeForVolumeView(seekBar.progress)
            }
        }

        override fun onClick(v: View?) {

            val volumeTextView = trackView.popupWindow.contentView.findViewById<TextView>(R.id.popupVolumeTrackTextView)!!

            val volumeSeekBar = trackView.popupWindow.contentView.findViewById<SeekBar>(R.id.volumePopupSeekBar)!!
            // A new listener replaces the old one on each click, so it always writes to this
            // track's views.
            volumeSeekBar.setOnSeekBarChangeListener(VolumeSeekBarListener(this, volumeTextView))

            val popupWindow = trackView.popupWindow
            // Offsets center the popup over the frame and lift it above it. Example: popup width
            // 300 with a frame 84 wide gives -150 + 40 = -110. Popup height 200 with a frame 51
            // high gives -200 - 30 = -230.
            popupWindow.showAsDropDown(trackView.findViewById<View>(R.id.settingsSelectedTrackFxFrameLayout)!!,
                (((-(App.getInstance().resources.getDimension(R.dimen.popup_window_for_track_width) / 2)).toDouble()) + trackView.bindingControlElement.rightFrame.width / 2.1).toInt(),
                ((-App.getInstance().resources.getDimension(R.dimen.popup_window_for_track_height).toDouble()) - trackView.bindingControlElement.rightFrame.height / 1.7).toInt())

            val displayMetrics = context.resources.displayMetrics
            val deviceWidth = displayMetrics.widthPixels

            // Screen x of the frame center: half the frame width plus its left edge, the drag
            // offset, 16 dp and the view's left padding.
            val xLocationView = (trackView.bindingControlElement.rightFrame.right - trackView.bindingControlElement.rightFrame.left)/2 +
                    trackView.trackOffset + trackView.bindingControlElement.rightFrame.left + DimensionUtils.dpToPx(16) + trackView.view.paddingLeft

            // Example: center 1000, half-width 150 and screen 1080 overflow by 70, so the arrow
            // container gets 140 px of left padding.
            if(xLocationView + App.getInstance().resources.getDimension(R.dimen.popup_window_for_track_width)/2f > deviceWidth) {
                val difference = (xLocationView + App.getInstance().resources.getDimension(R.dimen.popup_window_for_track_width)/2f - deviceWidth).toInt()
                trackView.popupWindow.contentView.findViewById<ConstraintLayout>(R.id.containerForArrow)!!
                    .setPadding(difference*2, 0,0,0)
            }
            else if(xLocationView < App.getInstance().resources.getDimension(R.dimen.popup_window_for_track_width)/2) {
                val difference = (App.getInstance().resources.getDimension(R.dimen.popup_window_for_track_width)/2 - xLocationView).toInt()
                trackView.popupWindow.contentView.findViewById<ConstraintLayout>(R.id.containerForArrow)!!
                    .setPadding(0, 0, difference*2, 0)
            } else trackView.popupWindow.contentView.findViewById<ConstraintLayout>(R.id.containerForArrow)!!
                .setPadding(0, 0, 0, 0)
        }
    }

    /**
     * A fun interface, so the listener can be assigned as a lambda.
     */
    fun interface WaveFormListener {
        fun invalidateWaveForm(song: Song, startPos: Int, endPos: Int, volumeForTrack: Float)
    }

    /**
     * trackEdge selects which time onTrackEdgeChanged replaces; the handler in init acts only on 3
     * and 4.
     */
    interface TrackEdgeListener {
        fun onTrackEdgeChanged(value: Double, trackEdge: Int)
    }
}
