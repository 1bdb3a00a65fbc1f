/*
 * Tells a tap on the minimized icon from a drag. It stores the icon's screen position on press and
 * compares it on release. Every event is also passed to the overlay's own drag handling, which
 * moves the window and with it the icon.
 */
package app.overlay.touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class OverlayIconTouchListener implements View.OnTouchListener {
    public final QuickTranslateOverlay owner;
    public OverlayIconTouchListener(QuickTranslateOverlay owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[]{0, 0};
            v.getLocationOnScreen(location);
            owner.downX = location[0];
            owner.downY = location[1];
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // a press that did not move the icon opens the overlay
            int[] location = new int[]{0, 0};
            v.getLocationOnScreen(location);
            // Under 5 pixels on each axis counts as a tap; e.g. press at (100,400) and release at
            // (103,402) expands the overlay.
            if (Math.abs(owner.downX - location[0]) < 5 && Math.abs(owner.downY - location[1]) < 5) {
                owner.maximize();
                owner.animateOpen(400);
                owner.invalidate();
            }
        }
        owner.onTouchEvent(event);

        return false;
    }

}
