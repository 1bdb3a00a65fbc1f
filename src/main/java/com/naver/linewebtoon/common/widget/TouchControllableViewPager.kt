package com.naver.linewebtoon.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 터치를 관리할수 있는 ViewPager 서브 클래스.
 */
class TouchControllableViewPager : ViewPager {

    /*
    Member Variables
     */
    private var touchEnabled = true // allow user touch

    /*
    Constructors
     */
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs)

    /*
    Override Functions
     */

    /**
     * {@inheritDoc}
     *
     * 터치가 가능한 상태에만 이벤트를 부모에게 넘겨주고, 터치가 불가능한(false) 경우에는 이벤트를 전달하지 않는다.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While touch is disabled the pager never takes events away from its children.
        return if (touchEnabled) super.onInterceptTouchEvent(ev) else false
    }

    /**
     * {@inheritDoc}
     *
     * 터치 가능으로 전환 시점은 positionOffsetPixels 가 0인 경우이다.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // An offset of 0 pixels means the pager has settled on a page.
        val idlePositionCondition = positionOffsetPixels == 0

        if (!touchEnabled && idlePositionCondition) {
            touchEnabled = true
        }
    }

    /**
     * {@inheritDoc}
     *
     * 터치가 가능한 상태에만 이벤트를 부모에게 넘겨주고, 터치가 불가능한(false) 경우에는 이벤트를 전달하지 않는다.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // While touch is disabled, drags do not scroll the pager.
        return if (touchEnabled) super.onTouchEvent(ev) else false
    }


    override fun setCurrentItem(item: Int) {
        // 다른 페이지로 이동하는 동안에는 스크롤이 끝날 때까지 터치를 막는다.
        touchEnabled = (currentItem == item)
        super.setCurrentItem(item)
    }
}
