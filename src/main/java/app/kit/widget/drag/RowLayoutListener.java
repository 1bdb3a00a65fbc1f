package app.kit.widget.drag;

import android.view.View;
import android.view.ViewTreeObserver;

import com.elvetra.libs.practice.DragableContainer;

/**
 * Runs once the tap-able copy of a measured tile is laid out in the container's real layout: it
 * records the copy's own window position as its origin and its measured place as its target, and
 * moves it onto that place.
 */
public class RowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DragableContainer container;
    public final DragItem lastItem;
    public final DragItem newItem;
    public final int[] location;
    public final DragItem oldItem;

    public RowLayoutListener(DragableContainer container, DragItem lastItem, DragItem newItem, int[] location, DragItem oldItem) {
        this.container = container;
        this.lastItem = lastItem;
        this.newItem = newItem;
        this.location = location;
        this.oldItem = oldItem;
    }

    @Override
    public void onGlobalLayout() {
        newItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int[] origin = new int[2];
        newItem.getLocationInWindow(origin);
        newItem.originX = origin[0];
        newItem.originY = origin[1];
        newItem.targetX = location[0];
        newItem.targetY = location[1];
        newItem.setTranslationX(location[0] - newItem.originX);
        newItem.setTranslationY(location[1] - newItem.originY);
        newItem.setVisibility(View.VISIBLE);
    }
}
