/*
 * A RecyclerView that records where the active pointer touched down and, during a move, asks the
 * base class to intercept only after that pointer has travelled past the touch slop along an axis
 * the layout manager can scroll and which is the larger of the two deltas. Down and secondary-down
 * events update the tracked pointer and position, and every other action except move goes straight
 * to the base class. The slop is read from ViewConfiguration at construction and re-read whenever
 * setScrollingTouchSlop picks the paging or default constant. Detaching from the window drops the
 * adapter.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class AdvancedSlopRecyclerView extends RecyclerView {

    /**
     * Distance in pixels a pointer must move before a drag may be intercepted; updated by
     * setScrollingTouchSlop.
     */
    private int touchSlop;
    /**
     * Pointer id whose movement is measured; -1 until the first down event arrives.
     */
    private int activePointerId = -1;
    /**
     * Rounded coordinates at the moment the active pointer went down, the origin for the slop test
     * in move events.
     */
    private int lastTouchX;
    private int lastTouchY;

    public AdvancedSlopRecyclerView(Context context) {
        this(context, null);
    }

    public AdvancedSlopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedSlopRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is cleared on every detach, so a view that is attached again shows no items
        // until a new adapter is set.
        setAdapter(null);
    }

    // 자식뷰좌표들을 정확히 계산하기 위한 좌표값들을 달아놓는다.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(actionIndex);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, so 10.6 becomes 11 and 10.4 becomes 10.
                lastTouchX = (int) (event.getX() + 0.5f);
                lastTouchY = (int) (event.getY() + 0.5f);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger going down takes over as the tracked pointer, and its own
                // coordinates are read by action index.
                activePointerId = event.getPointerId(actionIndex);
                lastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                lastTouchY = (int) (event.getY(actionIndex) + 0.5f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(activePointerId);
                // When the tracked pointer is not in this event, the move is rejected without
                // reaching the base class.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (event.getX(index) + 0.5f);
                final int y = (int) (event.getY(index) + 0.5f);
                // Once a drag is under way, the slop test is skipped and the base class decides as
                // usual.
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    break;
                }

                // 슬롭을 넘어 스크롤 가능한 방향으로 움직인 경우에만 가로챈다.
                final int dx = x - lastTouchX;
                final int dy = y - lastTouchY;
                final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                boolean startScroll = false;
                // With a slop of 8, dx 10 and dy 4 start a horizontal scroll, but dx 10 and dy 12
                // do not, because the vertical delta dominates; on a layout that scrolls both
                // ways, a tie (dx equal to dy) passes both checks.
                if (canScrollHorizontally && Math.abs(dx) > touchSlop
                        && (Math.abs(dx) >= Math.abs(dy))) {
                    startScroll = true;
                }
                if (canScrollVertically && Math.abs(dy) > touchSlop
                        && (Math.abs(dy) >= Math.abs(dx))) {
                    startScroll = true;
                }

                // Short-circuit evaluation means the base class sees a move only when the slop
                // test passed.
                return startScroll && super.onInterceptTouchEvent(event);
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Constants other than paging and default leave the current slop untouched, though the
        // base class still receives them.
        switch (slopConstant) {
            case TOUCH_SLOP_PAGING:
                touchSlop = vc.getScaledPagingTouchSlop();
                break;

            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
        }

    }

}
