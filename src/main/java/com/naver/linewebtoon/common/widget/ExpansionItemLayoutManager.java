/*
 * A linear layout manager that shrinks each child according to how far its center is from a
 * reference point, the center of a child sitting flush against the start padding. Scale is
 * recomputed after every completed layout and after every horizontal scroll step. After a layout,
 * the parent RecyclerView's right padding is set to the manager's width minus the first child's
 * width, keeping the other padding sides as they are.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.common.logger.AppLogger;

public class ExpansionItemLayoutManager extends LinearLayoutManager {

    /**
     * Largest fraction a child can shrink by; with 0.12, children at least one reference distance
     * away are drawn at 0.88.
     */
    private float shrinkFactor = 0.12f;

    public ExpansionItemLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ExpansionItemLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout, float shrinkFactor) {
        super(context, orientation, reverseLayout);
        this.shrinkFactor = shrinkFactor;
    }

    private void adjustRecyclerPadding() {
        // With no children there is nothing to measure, so padding is left unchanged.
        if (getChildAt(0) == null) {
            return;
        }

        try {
            int rightPadding = getWidth() - getChildAt(0).getWidth();
            // The parent is found through the first child, and any failure here is logged rather
            // than thrown.
            RecyclerView recyclerView = (RecyclerView) getChildAt(0).getParent();
            recyclerView.setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void applyScaleToChildren() {
        if (getChildAt(0) == null) {
            return;
        }
        // With a first child 200 wide and start padding 16, the reference point is 116.
        float middle = getChildAt(0).getWidth() / 2f + getPaddingStart();
        for (int i = 0; i < getChildCount(); i++) {
            View currentView = getChildAt(i);
            float currentViewMiddle = (getDecoratedRight(currentView) + getDecoratedLeft(currentView)) / 2f;
            float distanceToMiddle = Math.abs(middle - currentViewMiddle);
            // Clamping the distance to the reference value keeps the scale between 1 -
            // shrinkFactor and 1.
            distanceToMiddle = Math.min(middle, distanceToMiddle);
            // A child centered at 216 is 100 away, giving 1 - 0.12 * 100 / 116, about 0.897.
            float scale = 1 - shrinkFactor * distanceToMiddle / middle;
            currentView.setScaleX(scale);
            currentView.setScaleY(scale);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Scaling runs before the padding change, both after the base layout has placed every
        // child.
        applyScaleToChildren();
        adjustRecyclerPadding();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The scale is computed from positions after this scroll step is applied.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyScaleToChildren();
        return scrolled;
    }
}
