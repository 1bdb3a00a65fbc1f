/*
 * Touch listener that consumes every event on its view, so nothing beneath it receives the touch.
 */
package app.overlay.touch;

import android.view.MotionEvent;
import android.view.View;

public class BlockTouchListener implements View.OnTouchListener {
    public BlockTouchListener(QuickTranslateOverlay quickTranslateOverlay) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
