/*
 * Hosts the vertical episode RecyclerView, its footer and an overlay layout, and adds pinch zoom,
 * panning and swipe-to-next on top of nested scrolling. Zoom works by keeping this view at 2x
 * scale and scaling its children by half the zoom value. Panning moves this view's translation
 * inside bounds that applyScale recomputes. The RecyclerView reports scroll and fling events here;
 * leftover distance pans the zoomed content or, at the list's end, goes to the swipe helper.
 * onFinishInflate must run first to find the list and footer and create the swipe helper; until
 * then those paths do nothing.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.OverScroller
import androidx.core.view.NestedScrollingParent
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.util.orZero
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ClickableViewAccessibility")
class VerticalViewerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingParent {

    private var swipeHelper: SwipeToNextHelper? = null
    private var recyclerView: RecyclerView? = null

    private var clickListener: OnClickListener? = null

    /**
     * Allowed range for the pan offsets; all four are 0 at zoom 1, so no panning happens until
     * applyScale runs with a larger value.
     */
    private var minX = 0f
    private var minY = 0f
    private var maxX = 0f
    private var maxY = 0f

    private var footer: View? = null

    private val overScroller = OverScroller(context, QuinticEaseOutInterpolator)
    private val flingHelper = FlingHelper()

    private val matrix = Matrix()
    /**
     * Current zoom, held between 1 and 2 by the scale listener and reset to 1 by a double tap.
     */
    private var scale = 1f

    private val dragHelper = DelayDragHelper()
    private val gestureDetector: GestureDetector
    private val scaleHelper: ScaleHelper
    private val contentLayout: FrameLayout

    /**
     * Offsets are the negated translation, so a positive Y offset moves the content up.
     */
    private val currentOffsetX: Float
        get() = -translationX
    private val currentOffsetY: Float
        get() = -translationY

    init {
        setWillNotDraw(false)
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // The tap is reported only if a listener was set through setOnClickListener,
                    // which also stores it here.
                    return if (hasOnClickListeners()) {
                        clickListener?.onClick(this@VerticalViewerContainer)
                        true
                    } else {
                        false
                    }
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // A double tap only zooms out; at zoom 1 it returns false and the event is
                    // left unconsumed.
                    if (scale > 1) {
                        scale = 1f
                        applyScale(scale)
                        return true
                    }
                    return false
                }
            }
        )
        scaleHelper = ScaleHelper(context).apply {
            setOnScaleListener(object : ScaleHelper.OnScaleListener {
                override fun onScale(scaleFactor: Float) {
                    // The new zoom multiplies the old one and is clamped, so 1.5 * 1.6 = 2.4
                    // becomes 2.
                    scale = max(1f, min(scale * scaleFactor, 2f))
                    applyScale(scale)
                }
            })
        }
        contentLayout = FrameLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun setOffsetX(value: Float) {
        translationX = -value
    }

    private fun setOffsetY(value: Float) {
        translationY = -value
    }

    /**
     * Sets the children to value/2 against this view's fixed 2x scale, so the net zoom is value.
     * It then derives the pan range from where the matrix moves the top-left corner. For a
     * 1080-wide view at zoom 1.5, x maps to 540 - 540*1.5 = -270, so X offsets range from -270 to
     * 270. The current offsets are then clamped into the new range, so zooming out pulls the view
     * back inside it.
     */
    private fun applyScale(value: Float) {
        matrix.setScale(value, value, width / 2f, height / 2f)
        val s = value / 2f
        scaleViews(recyclerView, s)
        scaleViews(contentLayout, s)
        val points = floatArrayOf(0f, 0f)
        matrix.mapPoints(points)
        minX = points[0]
        minY = points[1]
        maxX = -minX
        maxY = -minY
        val offsetX = currentOffsetX
        val offsetY = currentOffsetY
        if (minY > offsetY) {
            setOffsetY(minY)
        }
        if (maxY < offsetY) {
            setOffsetY(maxY)
        }
        if (minX > offsetX) {
            setOffsetX(minX)
        }
        if (maxX < offsetX) {
            setOffsetX(maxX)
        }
    }

    private fun scaleViews(v: View?, s: Float) {
        // A NaN zoom is ignored rather than written into the view scale.
        if (s.isNaN()) return
        v?.scaleX = s
        v?.scaleY = s
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every event reaches the scale detector before normal dispatch, so pinches are seen even
        // when a child consumes the touch.
        scaleHelper.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun getNestedScrollAxes(): Int {
        return ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById<RecyclerView>(R.id.viewer).also { v ->
            v.setOnTouchListener(object : OnTouchListener {
                // Returning false lets the RecyclerView keep handling the touch while taps and
                // double taps are detected.
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    gestureDetector.onTouchEvent(event)
                    return false
                }
            })
            v.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Passes each scroll state change, and whether content remains below, to the
                    // drag helper; its isDragPending later gates the swipe paths.
                    dragHelper.onScrollStateChanged(newState, recyclerView.canScrollVertically(1))
                }
            })
        }
        footer = findViewById<View>(R.id.viewer_footer)

        // The overlay is added last, so it is drawn above the list and footer, and the swipe
        // helper works on it.
        addView(contentLayout)
        swipeHelper = SwipeToNextHelper(contentLayout)

        // This view at 2x with children at 0.5x gives a net scale of 1; applyScale later changes
        // only the child side.
        scaleViews(this, 2f)
        scaleViews(recyclerView, 0.5f)
        scaleViews(contentLayout, 0.5f)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        footer?.let { f ->
            val top = recyclerView?.bottom.orZero() + 1
            f.layout(f.left, top, f.right, top + f.measuredHeight)
            AppLogger.log("footer layout. top:$top, bottom: ${f.bottom}")
        }
        swipeHelper?.onLayoutChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (recyclerView != null && footer != null) {
            footer?.let { f ->
                val height = recyclerView?.measuredHeight.orZero() + f.measuredHeight
                setMeasuredDimension(measuredWidth, height)
                AppLogger.log("measured height : $height")
            }
        }
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        // The offset fling starts only when zoomed and when the fling points toward room left in
        // the Y range; returning false lets the list fling too.
        if (scale > 1 &&
            (velocityY > 0 && currentOffsetY < maxY || (velocityY < 0 && currentOffsetY > minY))
        ) {
            flingHelper.fling(velocityY.toInt())
        }
        return false
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        // A new fling, like a newly accepted nested scroll, stops any running offset fling so the
        // two do not compete.
        overScroller.abortAnimation()
        return false
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // When a drag is pending and the list is at its end, the swipe helper may take the whole
        // dy before the list sees it.
        if (dragHelper.isDragPending && recyclerView?.canScrollVertically(1) == false
            && swipeHelper?.onPreScroll(dy) == true
        ) {
            consumed[1] = dy
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        // Leftover distance pans the view, clamped to the range, and a call with any horizontal
        // remainder adjusts only X. For example, offsetY 100, maxY 120 and dyUnconsumed 50 give
        // 150, which is clamped to 120.
        if (dxUnconsumed != 0) {
            val offsetX = currentOffsetX
            val dx = if (dxUnconsumed < 0) {
                var dx = offsetX + dxUnconsumed
                if (dx < minX) {
                    dx = minX
                }
                dx
            } else {
                var dx = offsetX + dxUnconsumed
                if (dx > maxX) {
                    dx = maxX
                }
                dx
            }
            if (offsetX != dx) {
                setOffsetX(dx)
            }
        } else {
            val offsetY = currentOffsetY
            val dy = if (dyUnconsumed < 0) {
                var dy = offsetY + dyUnconsumed
                if (dy < minY) {
                    dy = minY
                }
                dy
            } else {
                var dy = offsetY + dyUnconsumed
                if (dy > maxY) {
                    dy = maxY
                }
                dy
            }
            // Leftover vertical distance goes to the swipe helper only when the pan is already at
            // its limit.
            if (offsetY != dy) {
                setOffsetY(dy)
            } else if (dragHelper.isDragPending &&
                recyclerView?.canScrollVertically(1) == false
            ) {
                swipeHelper?.onScroll(dyUnconsumed)
            }
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        overScroller.abortAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        swipeHelper?.onSizeChanged(w, h)
    }

    /**
     * Accepts nested scrolls on any axis from any child.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        return true
    }

    override fun onStopNestedScroll(target: View) {
        // The end of each nested scroll is reported to the swipe helper as a release.
        swipeHelper?.onRelease()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        clickListener = l
    }

    /**
     * This has no effect before onFinishInflate has created the swipe helper.
     */
    fun setSwipeToNextEnabled(enabled: Boolean) {
        swipeHelper?.setSwipeEnabled(enabled)
    }

    fun setSwipeToNextListener(swipeToNextListener: SwipeToNextHelper.SwipeToNextListener) {
        swipeHelper?.setSwipeToNextListener(swipeToNextListener)
    }

    private inner class FlingHelper {

        val flingRunnable = FlingRunnable()

        /**
         * Flings only the Y offset from the current position, bounded by the current pan range,
         * and starts per-frame updates.
         */
        fun fling(velocityY: Int) {
            overScroller.fling(
                currentOffsetX.toInt(), currentOffsetY.toInt(), 0, velocityY,
                minX.toInt(), maxX.toInt(), minY.toInt(), maxY.toInt()
            )
            ViewCompat.postOnAnimation(this@VerticalViewerContainer, flingRunnable)
        }
    }

    private inner class FlingRunnable : Runnable {
        override fun run() {
            // Each frame advances the scroller and applies its Y. The loop stops when the scroller
            // finishes or its value leaves the range, which can happen once a zoom change narrows
            // it.
            if (overScroller.isFinished || !overScroller.computeScrollOffset()) {
                return
            }
            val dy = overScroller.currY.toFloat()

            if (dy < minY || dy > maxY) {
                overScroller.abortAnimation()
                return
            }

            setOffsetY(dy)
            ViewCompat.postOnAnimation(this@VerticalViewerContainer, this)
        }
    }
}
