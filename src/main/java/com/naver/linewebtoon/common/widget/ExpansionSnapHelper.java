/*
 * Places each fling or scroll end on the horizontal list's start edge. findSnapView picks the
 * child whose start is nearest the start padding, and calculateDistanceToFinalSnap gives the
 * scroll that brings it there. Both share one orientation helper tied to the current layout
 * manager.
 */
package com.naver.linewebtoon.common.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that the item nearest the start comes to rest at the start padding, the slot that
 * {@link ExpansionItemLayoutManager} shows at full size.
 */
public class ExpansionSnapHelper extends LinearSnapHelper {
    /**
     * Cached, and rebuilt by getHelper when the layout manager changes.
     */
    @Nullable
    private OrientationHelper helper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] distance = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper orientationHelper = getHelper(layoutManager);
            // For example, a start padding of 40 and a view starting at 100 give 60: scrolling 60
            // forward brings the view to the padding. The vertical distance stays 0.
            distance[0] = orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) {
            // With no view returned, a vertical list is not snapped.
            return null;
        }
        OrientationHelper orientationHelper = getHelper(layoutManager);
        int start = orientationHelper.getStartAfterPadding();
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        // Only attached children are looked at. With none, the result is null. On equal distances
        // the first in child order wins, because the comparison is strict.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(orientationHelper.getDecoratedStart(child) - start);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        // Comparing the layout manager lets the helper follow the list to another layout manager.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
