/*
 * Resizes the overlay's content frame from the corner handle. The press records the start point
 * and measured size in the overlay's shared fields. Each move sets the size to that start size
 * plus the finger's travel. The release saves the frame size, which the overlay constructor reads
 * back on its next creation.
 */
package app.overlay.touch;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ResizeTouchListener implements View.OnTouchListener {
    public final QuickTranslateOverlay owner;
    public ResizeTouchListener(QuickTranslateOverlay owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                owner.touchStartX = (int) event.getRawX();
                owner.touchStartY = (int) event.getRawY();
                owner.viewWidth = owner.contentFrame.getMeasuredWidth();
                owner.viewHeight = owner.contentFrame.getMeasuredHeight();
                break;
            }
            case MotionEvent.ACTION_UP: {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.contentFrame.getLayoutParams();
                // Saved as QUICK_WIDTH and QUICK_HEIGHT in MY_REF, each only when the overlay's
                // service field is set.
                Context context = owner.service;
                int width = lp.width;
                if (context != null) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit();
                    editor.putInt("QUICK_WIDTH", width);
                    editor.apply();
                }
                Context context1 = owner.service;
                int height = lp.height;
                if (context1 != null) {
                    SharedPreferences.Editor editor = context1.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit();
                    editor.putInt("QUICK_HEIGHT", height);
                    editor.apply();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int newX = (int) event.getRawX();
                owner.deltaX = newX - owner.touchStartX;
                int newY = (int) event.getRawY();
                owner.deltaY = newY - owner.touchStartY;
                int viewWidth = owner.deltaX;
                int viewHeight = owner.deltaY;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.contentFrame.getLayoutParams();
                // Moves that change neither side by 6 pixels or more are skipped, so small jitter
                // causes no relayout.
                if (Math.abs(owner.viewWidth + viewWidth - lp.width) < 6 && Math.abs(owner.viewHeight + viewHeight - lp.height) < 6) {
                    return true;
                }

                // E.g. start 900 by 900 and a drag of +50, -30 gives 950 by 870.
                int newWidth = owner.viewWidth + viewWidth;
                int newHeight = owner.viewHeight + viewHeight;
                // A size outside the limits on either side drops the whole move instead of
                // clamping it, so the frame keeps its last valid size.
                boolean canUpdate = newWidth >= owner.minWidth && newHeight >= owner.minHeight
                        && newWidth <= owner.maxWidth && newHeight <= owner.maxHeight;
                if (!canUpdate) return true;
                lp.width = newWidth;
                lp.height = newHeight;
                owner.contentFrame.setLayoutParams(lp);
                break;
            }
        }
        // All events are consumed so the move and release keep reaching the handle.
        return true;
    }
}
