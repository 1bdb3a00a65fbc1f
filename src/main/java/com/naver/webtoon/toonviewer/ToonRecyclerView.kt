/*
 * A RecyclerView that shows toon items either as one vertical scroll or as horizontal pages,
 * switched by updateScrollType, which swaps the layout manager and attaches or drops a
 * PagerSnapHelper. A single scroll listener, added at construction, sends scroll deltas to the
 * scrollEvent listeners and to every attached ToonViewHolder, fires top and bottom events when
 * scrolling stops, and drives page selection. Selection state lives in prePagePosition and
 * preViewHolder: when the snapped page changes outside a drag, the old holder is unselected before
 * the new one is selected and pageChangeListener is told. Touch handling follows one pointer's X
 * to report horizontal moves as nested scroll, and swallows IllegalArgumentException thrown by the
 * super calls.
 */
package com.naver.webtoon.toonviewer

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("ClickableViewAccessibility", "Range")
class ToonRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    companion object {
        /**
         * Same value as RecyclerView.NO_POSITION (-1); returned by getCurrentPage when there is no
         * snapped page, and the starting prePagePosition.
         */
        const val UNKNOWN_PAGE_POSITION = -1
    }

    /**
     * Horizontal drag state: set to SCROLL_STATE_DRAGGING once a move passes touchSlop, and back
     * to SCROLL_STATE_IDLE on down, pointer down, up or cancel.
     */
    private var hScrollState: Int = 0

    private var initialTouchX = 0 // TouchX : initState
    private var lastTouchX = 0 // Touch Moving

    /**
     * Id of the pointer whose X is followed; ACTION_POINTER_DOWN replaces it with the newest
     * pointer.
     */
    private var scrollPointerId = 0

    /**
     * Lazy, so the scaled slop (in pixels for this display) is read from ViewConfiguration on the
     * first move that needs it.
     */
    private val touchSlop by lazy {
        ViewConfiguration
            .get(context)
            .scaledTouchSlop
    }

    /*
    * Scroll Setting Data
    * */
    var setting: ToonSetting? = null

    /*
    * for ScrollType
    * */
    var scrollEvent = ArrayList<ScrollEvent>()
    /**
     * Set by every onScrolled call and cleared on idle, so a bottom event needs some scrolling
     * since the last idle.
     */
    private var isScrolling = false

    /*
    * for PageType
    * */
    private var snapHelper: PagerSnapHelper? = null
    /**
     * Holder last reported as selected; it gets onUnselectedPage before the next selection.
     */
    private var preViewHolder: ToonViewHolder<*>? = null

    // keep track of page position
    private var prePagePosition = UNKNOWN_PAGE_POSITION
    var pageChangeListener: OnPageTypeChangeListener? = null

    private fun dispatchOnSelectedPage() {
        // No snap helper (scroll mode) or no snap view means nothing happens, and preViewHolder
        // keeps its old value.
        val snapView = snapHelper?.findSnapView(layoutManager)
        snapView?.let {
            getChildViewHolder(snapView).run {
                if (this is ToonViewHolder<*>) {
                    onSelectedPage(this@ToonRecyclerView)
                    pageChangeListener?.onPageSelected(adapterPosition)
                }
                // Null when the snapped holder isn't a ToonViewHolder, so the next unselect does
                // nothing.
                preViewHolder = this as? ToonViewHolder<*>
            }
        }
    }

    private fun dispatchUnSelectedPage() {
        preViewHolder?.onUnselectedPage(this)
    }

    private fun dispatchChildViewScrolled(dx: Int, dy: Int, view: RecyclerView) {
        // Only attached children are visited, so holders that are off screen or recycled get no
        // deltas.
        for (i in 0 until childCount) {
            getChildViewHolder(getChildAt(i)).run {
                if (this is ToonViewHolder<*>) {
                    onScrolled(dx, dy, view)
                }
            }
        }
    }

    private fun initScrollEvent() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs before the listener is told, so page selection is already updated; DRAGGING
                // states are ignored inside.
                dispatchSelectedPage(newState)
                pageChangeListener?.onPageScrollStateChanged(newState)
                when (newState) {
                    SCROLL_STATE_IDLE -> {
                        // Read before isScrolling is cleared; canScrollVertically(1) false means
                        // there is no room left downward.
                        val scrollReachedBottom = !recyclerView.canScrollVertically(1) && isScrolling
                        isScrolling = false
                        // Top wins over bottom: if the content fits without scrolling, the offset
                        // is 0 and only onScrolledTop fires.
                        if (computeVerticalScrollOffset() <= 0) {
                            scrollEvent.forEach {
                                it.onScrolledTop()
                            }
                        } else {
                            if (scrollReachedBottom) {
                                scrollEvent.forEach {
                                    it.onScrolledBottom()
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Set even for a (0,0) callback, which RecyclerView sends after a layout, so that
                // also counts as scrolling for the bottom check.
                isScrolling = true
                if (dx == 0 && dy == 0) {
                    return
                }
                scrollEvent.forEach {
                    it.onScroll(dx, dy)
                }
                dispatchChildViewScrolled(dx, dy, recyclerView)
            }
        })
    }

    /*
    * PageType Scroll
    * */
    private fun scrollToPositionOfPageType(position: Int) {
        (layoutManager as? LinearLayoutManager)?.apply {
            scrollToPosition(position)
            // Posted so the snap view is looked up after the jump is laid out; when the view isn't
            // attached, handler is null and no selection is dispatched.
            handler?.post(object : Runnable {
                override fun run() {
                    dispatchSelectedPage(SCROLL_STATE_IDLE)
                }
            })
        }
    }

    /*
    * ScrollType Scroll
    * */
    private fun scrollToPositionOfScrollType(position: Int) {
        val adapter = adapter as? ToonAdapter
        if (adapter != null) {
            // The argument goes to getPositionByOffset, and diff is how far it lies past that
            // item's start. Example: if getPositionByOffset(1500) gives 3 and
            // getOffsetByPosition(3) gives 1200, diff is 300, and item 3 is placed 300 px above
            // the top.
            val offsetByPosition = adapter.getPositionByOffset(position)
            val diff = position - adapter.getOffsetByPosition(offsetByPosition)
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(offsetByPosition, -diff)
        }
    }

    /**
     * Dispatches only when the snapped page differs from prePagePosition, so repeated idle states
     * on the same page fire nothing. Example: prePagePosition 2 and page 3 unselect page 2's
     * holder, select page 3's, then store 3.
     */
    fun dispatchSelectedPage(state: Int) {
        if (state == SCROLL_STATE_DRAGGING) {
            return
        }
        val page = getCurrentPage()
        if (prePagePosition == page) {
            return
        }
        dispatchUnSelectedPage()
        dispatchOnSelectedPage()
        prePagePosition = page
    }

    fun getCurrentPage(): Int {
        return snapHelper?.findSnapView(layoutManager)?.let {
            getChildViewHolder(it)?.adapterPosition
        } ?: UNKNOWN_PAGE_POSITION
    }

    fun getRelativeScrollPosition(): Float {
        // Float division: with a total height of 0 the result is NaN or infinity, not an
        // exception.
        return (getScrollPosition().toFloat() / getScrollHeight())
    }

    fun getScrollHeight(): Int {
        return (adapter as? ToonAdapter)?.getTotalHeight() ?: 0
    }

    fun getScrollPosition(): Int {
        if (childCount < 1) {
            return 0
        }
        val adapter = adapter as? ToonAdapter
        if (adapter != null) {
            // The first child can be a partly laid out item before the first visible one, so the
            // child index is the visible position minus this one.
            val positionOfFirstChildView = getChildAdapterPosition(getChildAt(0))
            val minVisiblePosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val offset = adapter.getOffsetByPosition(minVisiblePosition)
            // Example: first child at adapter position 4, first visible 5, so child index 1; with
            // offset 2000 and child top -120, the result is 2120.
            return offset - getChildAt(minVisiblePosition - positionOfFirstChildView).top
        }
        return 0
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val action = e.actionMasked
        val actionIndex = e.actionIndex
        try {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    scrollPointerId = e.getPointerId(actionIndex)
                    initialTouchX = (e.getX(action) + 0.5f).toInt()
                    lastTouchX = initialTouchX
                    hScrollState = SCROLL_STATE_IDLE // set the state to idle initially
                }
                MotionEvent.ACTION_POINTER_DOWN -> {   // changed in MultiTouch
                    scrollPointerId = e.getPointerId(actionIndex)
                    initialTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                    lastTouchX = initialTouchX
                    hScrollState = SCROLL_STATE_IDLE
                }
                MotionEvent.ACTION_CANCEL -> {
                    hScrollState = SCROLL_STATE_IDLE
                }
                MotionEvent.ACTION_UP -> {
                    hScrollState = SCROLL_STATE_IDLE
                }
                MotionEvent.ACTION_MOVE -> {
                    val index = e.findPointerIndex(scrollPointerId)
                    if (index < 0) {
                        return false
                    }
                    val x = (e.getX(index) + 0.5f).toInt()
                    if (hScrollState != SCROLL_STATE_DRAGGING) {
                        val dx = x - initialTouchX
                        if (Math.abs(dx) > touchSlop) {
                            // Starts the drag exactly at the slop edge. Example: slop 8, initial
                            // 100, x 90 gives dx -10, so lastTouchX becomes 92.
                            lastTouchX = initialTouchX + touchSlop * if (dx < 0) -1 else 1
                            hScrollState = SCROLL_STATE_DRAGGING
                        }
                    }
                }
            }
            // The tracking above never consumes the event; whether to intercept is left to
            // RecyclerView.
            return super.onInterceptTouchEvent(e)
        } catch (e: IllegalArgumentException) {
            // ignore invalid pointer data
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(scrollPointerId)
                if (index < 0) {
                    return false
                }
                val x = (event.getX(index) + 0.5f).toInt()
                // lastTouchX is updated per move, so dx is the distance since the previous move;
                // positive when the finger moves left.
                var dx = lastTouchX - x
                lastTouchX = x

                //scroll
                dispatchNestedScroll(0, 0, dx, 0, null)

                try {
                    super.onTouchEvent(event)
                } catch (e: IllegalArgumentException) {
                    false
                }
            }

            MotionEvent.ACTION_UP -> {
                hScrollState = SCROLL_STATE_IDLE
                try {
                    super.onTouchEvent(event)
                } catch (e: IllegalArgumentException) {
                    false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                hScrollState = SCROLL_STATE_IDLE
                try {
                    super.onTouchEvent(event)
                } catch (e: IllegalArgumentException) {
                    false
                }
            }

            else -> {
                try {
                    super.onTouchEvent(event)
                } catch (e: IllegalArgumentException) {
                    false
                }
            }
        }
    }

    override fun scrollToPosition(position: Int) {
        // Stops a running fling first, so it can't carry the list away from the new position.
        stopScroll()
        // A null setting, or any type other than SCROLL, takes the page path.
        when (setting?.toonType?.value) {
            ToonType.SCROLL ->
                scrollToPositionOfScrollType(position)
            else ->
                scrollToPositionOfPageType(position)
        }
    }

    fun updateScrollType(toonType: ToonType) {
        layoutManager = when (toonType) {
            ToonType.SCROLL -> {
                // Detached so it no longer snaps the vertical list.
                snapHelper?.attachToRecyclerView(null)
                snapHelper = null
                ScrollLayoutManager(context)
            }
            ToonType.PAGE -> {
                // The old helper is detached first, because attachToRecyclerView throws if an
                // OnFlingListener is already set.
                this.snapHelper?.attachToRecyclerView(null)
                val snapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(this)
                this.snapHelper = snapHelper
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Registered before super.setAdapter; after a full data change, the posted call checks the
        // selected page again once layout has run.
        adapter?.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() {
                // re-evaluate the selected page once the new data is laid out
                handler?.post {
                    dispatchSelectedPage(SCROLL_STATE_IDLE)
                }
            }
        })
        super.setAdapter(adapter)
    }

    init {
        // Adds the single scroll listener each instance uses.
        initScrollEvent()
    }
}
