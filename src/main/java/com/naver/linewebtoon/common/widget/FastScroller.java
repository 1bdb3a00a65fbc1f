/*
 * Keeps a draggable thumb view beside a RecyclerView in step with the list's scroll position, and
 * scrolls the list when the thumb is dragged. Scroll events first go through updateScrollState,
 * which samples the first visible child into scrollState. updateThumbPosition then maps that
 * item's offset over the scroll extent onto the thumb's vertical travel. Dragging goes the other
 * way: moveThumb shifts the thumb, getScrollFraction reads its 0..1 position, and scrollToFraction
 * picks a list position either through an adapter implementing PositionMapper or from the item
 * count. show and hide animate the offsetX property through its getter and setter, and a Handler
 * posts a delayed hide after each drag.
 */
package com.naver.linewebtoon.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.AppStyleable;

/**
 * 방문목적
 * - 하단까지 비교적 긴 스크롤을 가진 레이아웃(RecyclerView)의 스크롤 처리를 위한 View
 * <p>
 * 주요기능
 * - 스크롤위치를 수직선상에 나타낸다.
 * - 스크롤위치를 변경시킬 수 있다.
 * <p>
 * 가정
 * - RecyclerView의 모든 Item의 크기(height)는 같다. for {@link FastScroller.ScrollState#itemHeight}
 */
public class FastScroller extends LinearLayout {
    /**
     * Recomputes the sampled scroll state on every scroll, but moves the thumb only when no drag
     * is in progress, so the list's own scroll callbacks during a drag do not pull the thumb away
     * from the finger.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateScrollState();

            if (shouldUpdateThumb()) {
                updateThumbPosition();
            }
        }
    };
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops ancestors from intercepting the gesture, so a scrolling parent cannot take
            // over a drag that started on the thumb.
            requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragging = true;
                // Raw screen coordinates are used because the thumb itself moves under the finger,
                // so a Y relative to the thumb would shift after each setY.
                lastTouchY = event.getRawY();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves the thumb by the finger's delta since the last event, then scrolls the
                // list to the thumb's clamped fraction; a thumb at y 150 with 300 px of travel
                // gives fraction 0.5.
                float deltaY = event.getRawY() - lastTouchY;
                moveThumb(deltaY);
                scrollToFraction(getScrollFraction());
                lastTouchY = event.getRawY();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // ACTION_UP or ACTION_CANCEL ends a drag and starts the two-second auto-hide timer.
                dragging = false;
                scheduleHide();
                return true;
            }
            // Other actions, such as a second pointer going down, are not consumed.
            return false;
        }
    };
    /**
     * Runs two seconds after a drag ends, and checks dragging again because a new drag may have
     * started in the meantime.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoHide && !dragging) {
                hide();
            }
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * hideRunnable runs on that thread.
     */
    private final Handler handler = new Handler();
    private RecyclerView recyclerView;
    /**
     * Horizontal shift of the thumb: 0 when shown and the thumb width when hidden; written only
     * through setThumbOffset.
     */
    private int offsetX;
    private float lastTouchY;
    private boolean dragging;
    private View thumbView;
    /**
     * Integer.MIN_VALUE means no RecyclerView id was given in XML, and findRecyclerView then does
     * nothing.
     */
    private int recyclerViewId;
    /**
     * True while the scroller counts as shown; hide clears it only when its animation ends, show
     * sets it again, and isVisible returns it.
     */
    private boolean autoHide = true;
    private Animator hideAnimator;
    private Animator showAnimator;
    /**
     * -1 when no thumb drawable attribute was set; createDefaultThumb then returns null and no
     * thumb is added.
     */
    private int thumbResId;
    private final ScrollState scrollState = new ScrollState();

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.FastScroller);
        // Styleable index 0 holds the RecyclerView id and index 1 the thumb drawable.
        recyclerViewId = a.getResourceId(0, Integer.MIN_VALUE);
        thumbResId = a.getResourceId(1, -1);
        a.recycle();

        // Lets the thumb draw beyond this view's bounds when offsetX shifts it past the edge.
        setClipChildren(false);
        setThumbView(parent -> createDefaultThumb(parent));

    }

    private void setThumbOffset(int offsetX) {
        // Skips the write when the value has not changed; the animators call this on every frame
        // through setOffsetX.
        if (thumbView == null || FastScroller.this.offsetX == offsetX) {
            return;
        }

        FastScroller.this.offsetX = offsetX;
        thumbView.setX(offsetX);
    }

    private void scrollToFraction(float fraction) {
        if (!hasAdapter()) {
            return;
        }

        // Stops any running fling first, so the fling cannot override the jump, and refreshes
        // scrollState before the target is computed.
        recyclerView.stopScroll();
        updateScrollState();

        if (recyclerView.getAdapter() instanceof PositionMapper) {
            // With a PositionMapper the fraction becomes a pixel offset: an extent of 5000 and a
            // fraction of 0.4 give 2000, and if the mapper places position 7 at 1800, item 7 is
            // shown scrolled up by 200 px.
            float range = getScrollExtent();
            float offset = range * fraction;
            int position = getPositionForOffset(offset);
            float remainder = offset - getItemOffset(position);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
                    position, -(int) remainder);

        } else {
            // 스크롤할 아이템위치 = 스크롤Bar의 Y비율 / (전체아이템 수만큼의 Range중에서 각 아이템당 비율크기)
            // 스크롤Bar의 Y비율 = scrollFraction
            // 전체아이템 수만큼의 Range중에서 각 아이템당 비율크기 = 1 / 전체아이템 수
            int count = recyclerView.getAdapter().getItemCount();
            // Without a mapper the fraction is scaled by the item count: 0.5 of 40 items gives
            // position 20, while 1.0 gives 40, which is clamped to the last index, 39.
            int position = (int) (fraction / (1f / count));
            if (position >= count) {
                position = count - 1;
            }
            recyclerView.scrollToPosition(position);
        }
    }

    private void moveThumb(float deltaY) {
        if (thumbView == null) {
            return;
        }

        // Travel is this view's height minus the thumb's height, so the thumb always stays fully
        // inside this view.
        float maxY = getHeight() - thumbView.getHeight();
        float y = clamp(0f, maxY, thumbView.getY() + deltaY);
        thumbView.setY(y);
    }

    private void scheduleHide() {
        // Removing the pending callback first restarts the two-second delay instead of queueing a
        // second hide.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }

    private void updateScrollState() {
        if (!hasAdapter()) {
            return;
        }

        // Resets to NO_POSITION, zero height and -1 before sampling, so an empty adapter or a
        // missing first child leaves these values.
        scrollState.position = RecyclerView.NO_POSITION;
        scrollState.itemHeight = 0;
        scrollState.topOffset = -1;

        if (recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }

        if (getChildCount() != 0) {
            // Samples the RecyclerView's first child; its adapter position, decorated height and
            // decorated top describe where the list is.
            View firstVisibleView = recyclerView.getChildAt(0);
            if (firstVisibleView == null) {
                return;
            }

            scrollState.position = recyclerView.getChildAdapterPosition(firstVisibleView);
            // Item height includes the top and bottom decorations, so the
            // position-times-itemHeight offsets used elsewhere count decorations too.
            scrollState.itemHeight = firstVisibleView.getHeight()
                    + recyclerView.getLayoutManager().getTopDecorationHeight(firstVisibleView)
                    + recyclerView.getLayoutManager().getBottomDecorationHeight(firstVisibleView);

            // Decorated top minus the top margin; it is 0 or negative once the first item has
            // scrolled partly off the top.
            scrollState.topOffset = recyclerView.getLayoutManager().getDecoratedTop(firstVisibleView)
                    - ((ViewGroup.MarginLayoutParams) firstVisibleView.getLayoutParams()).topMargin;
        }
    }

    private void updateThumbPosition() {
        if (!hasAdapter() || this.thumbView == null) {
            return;
        }

        int scrollExtent = getScrollExtent();
        // Offset of the first visible item plus how far it is scrolled past the top, scaled onto
        // the thumb travel; with item height 100, position 10 and topOffset -40 the offset is
        // 1040, and with an extent of 5200 and 600 px of travel the thumb goes to y 120.
        float offset = getItemOffset(scrollState.position) - scrollState.topOffset;
        float thumbYRange = getHeight() - this.thumbView.getHeight();
        float thumbY = offset / scrollExtent * thumbYRange;
        this.thumbView.setY(clamp(0f, getHeight() - thumbView.getHeight(), thumbY));
    }

    private void findRecyclerView() {
        // Runs its lookup at most once, since a RecyclerView that is already set returns early; it
        // searches the parent's descendants for the XML id.
        if (recyclerView != null) {
            return;
        }
        if (recyclerViewId == Integer.MIN_VALUE) {
            return;
        }
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        View view = ((ViewGroup) getParent())
                .findViewById(recyclerViewId);
        // A null lookup result also fails this check, so an id that matches nothing throws the
        // same exception as a view of the wrong type.
        if (!(view instanceof RecyclerView)) {
            throw new IllegalStateException("recyclerViewId must be type of RecyclerView.");
        }
        setRecyclerView((RecyclerView) view);
    }

    private int getScrollExtent() {
        if (!hasAdapter()) {
            return 0;
        }

        // Scrollable distance is the total content height minus the RecyclerView's inner height;
        // 50 items of 100 px in a 1000 px list with no padding give 4000.
        int viewportBounds = recyclerView.getHeight()
                - recyclerView.getPaddingTop()
                - recyclerView.getPaddingBottom();
        return getTotalScrollRange() - viewportBounds;
    }

    private int getItemOffset(int position) {
        if (!hasAdapter()) {
            return 0;
        }

        // Delegates to the adapter when it implements PositionMapper; otherwise it assumes every
        // item has the sampled itemHeight.
        if (recyclerView.getAdapter() instanceof FastScroller.PositionMapper) {
            return ((FastScroller.PositionMapper) recyclerView
                    .getAdapter()).getItemOffset(position);
        } else {
            return position * scrollState.itemHeight;
        }
    }

    private int getPositionForOffset(float offset) {
        if (!hasAdapter()) {
            return 0;
        }

        if (recyclerView.getAdapter() instanceof FastScroller.PositionMapper) {
            return ((FastScroller.PositionMapper) recyclerView
                    .getAdapter()).getPositionForOffset(offset);
        } else {
            // Truncates the offset divided by the sampled item height, so 2050 with 100 px items
            // gives position 20.
            return (int) (offset / scrollState.itemHeight);
        }
    }

    private int getTotalScrollRange() {
        if (!hasAdapter()) {
            return 0;
        }

        if (recyclerView.getAdapter() instanceof FastScroller.PositionMapper) {
            return ((FastScroller.PositionMapper) recyclerView
                    .getAdapter()).getTotalRange();
        } else {
            return recyclerView.getAdapter().getItemCount() * scrollState.itemHeight;
        }
    }

    private float clamp(float min, float max, float value) {
        return Math.min(Math.max(min, value), max);
    }

    private boolean shouldUpdateThumb() {
        // Requires a thumb, no drag in progress and at least one laid-out child in the
        // RecyclerView.
        return thumbView != null && !dragging && recyclerView.getChildCount() > 0;
    }

    private boolean hasAdapter() {
        return recyclerView != null && recyclerView.getAdapter() != null;
    }

    /**
     * Builds the thumb from the XML drawable attribute when the constructor installs its default
     * provider.
     */
    private View createDefaultThumb(ViewGroup parent) {
        if (thumbResId == -1) {
            return null;
        }

        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(thumbResId);
        return imageView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Registers scrollListener so that scrolling drives the thumb; passing null only clears
        // the reference.
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void setThumbDrawable(Context context, int drawableResId) {
        // Resolves drawableResId as a theme attribute rather than a drawable resource, then
        // installs a provider that wraps the resolved drawable in an ImageView.
        TypedArray ta = context.getTheme()
                .obtainStyledAttributes(new int[]{drawableResId});
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        setThumbView(parent -> {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setImageDrawable(drawable);
            return imageView;
        });
    }

    public void setThumbView(FastScroller.ThumbViewProvider thumbViewProvider) {
        // Replaces every child with the provider's view; a null result leaves no thumb, and the
        // methods that need one then return early.
        removeAllViews();

        thumbView = thumbViewProvider.getThumbView(this);
        if (thumbView != null) {
            thumbView.setOnTouchListener(touchListener);
            addView(thumbView);
        }
    }

    /**
     * scroller 를 다시 보이기
     */
    public void show() {
        // Cancels a pending auto-hide and any running animation, then animates offsetX back to 0
        // over 200 ms.
        handler.removeCallbacks(hideRunnable);

        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        // ObjectAnimator finds the property by name through the getOffsetX and setOffsetX pair,
        // which @Keep preserves from shrinking, so renaming them would stop the animation.
        showAnimator = ObjectAnimator.ofInt(this, "offsetX", 0);
        showAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimator = null;
            }
        });
        showAnimator.start();

        // Set at once rather than when the animation ends, so a hide call made during the show
        // animation can start hiding again.
        autoHide = true;
    }

    /**
     * x좌표 가져오기
     *
     * @return x좌표 값
     * @see #offsetX
     */
    @Keep
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findRecyclerView();
    }

    /**
     * 이 {@link FastScroller} 의 스크롤 바에 대한 thumb의 현재 y좌표에 대한 백분율 값
     *
     * @return 0..1
     */
    public float getScrollFraction() {
        if (this.thumbView == null) {
            return 0f;
        }
        // Thumb Y divided by its travel and clamped to 0..1, so y 150 over 300 px of travel gives
        // 0.5.
        float totalRange = this.getHeight() - this.thumbView.getHeight();
        return clamp(0f, 1f, this.thumbView.getY() / totalRange);
    }

    /**
     * x좌표 설정하기
     *
     * @param offsetX 설정할 x좌표 값
     * @see #offsetX
     * @see #setThumbOffset(int)
     */
    @Keep
    public void setOffsetX(int offsetX) {
        setThumbOffset(offsetX);
    }

    /**
     * scroller 를 숨기기
     */
    public void hide() {
        // Does nothing during a drag, without a thumb, or when the scroller is already hidden,
        // that is, when autoHide is false.
        if (autoHide && !dragging && thumbView != null) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            // Slides the thumb right by its own width over 200 ms; autoHide turns false only when
            // this ends, so isVisible stays true while the animation runs.
            hideAnimator = ObjectAnimator.ofInt(this, "offsetX", thumbView.getWidth());
            hideAnimator.setInterpolator(new FastOutLinearInInterpolator());
            hideAnimator.setDuration(200);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideAnimator = null;
                    autoHide = false;
                }
            });
            hideAnimator.start();
        }
    }

    /**
     * scroller 가 보이는지 확인
     *
     * @return 보이면 true, 숨겨졌으면 false
     */
    public boolean isVisible() {
        // Reports autoHide, which hide clears when its animation ends and show sets again.
        return autoHide;
    }

    /**
     * 방문목적
     * - {@link RecyclerView}의 스크롤에 사용되는 fractional offset 값을 제공
     * <p>
     * 주요기능
     * - fractional offset 값 최소값+최대값을 제공
     * - 지정된 offset의 item위치 제공
     * - 지정된 item위치의 fractional offset 값 제공
     * <p>
     * 제약사항
     * - @see FastScroller.ScrollState#itemHeight 와 연관
     *
     * @see FastScroller.ScrollState
     */
    public interface PositionMapper {
        /**
         * fractional offset 값 최대값 제공
         *
         * @return 최대값
         */
        int getTotalRange();

        /**
         * 지정된 fractional offset 값의 item위치 제공
         *
         * @param offset The calculated offset up to this part of the content
         * @return item위치
         */
        int getPositionForOffset(float offset);

        /**
         * 지정된 위치의 fractional offset 값 제공
         *
         * @param position item위치
         * @return fractional offset 값
         */
        int getItemOffset(int position);
    }

    /**
     * 방문목적
     * - 스크롤를 이용하기 위한 View 생성
     * <p>
     * 주요기능
     * - {@link View} 생성
     */
    public interface ThumbViewProvider {
        /**
         * 생성한 View 제공
         *
         * @param parent view group
         * @return View or null
         */
        View getThumbView(ViewGroup parent);
    }

    /**
     * 방문목적
     * - 스크롤 상태를 표현
     * <p>
     * 주요기능
     * - 현재 위치 표현
     * - 아이템의 높이 표현 {@link RecyclerView}의 아이템의 모든 height는 같아야함
     * - 상단 offset 표현
     * <p>
     * 제약사항
     * {@link RecyclerView}의 모든 Item의 크기(height)는 같아야만 정상적인 계산값을 얻을 수 있다.
     */
    private class ScrollState {
        /**
         * 현재 위치
         */
        int position;

        /**
         * 아이템의 높이
         */
        int itemHeight;

        /**
         * 상단 offset
         */
        int topOffset;
    }
}
