package app.kit.widget.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

/**
 * Ends a tile's move: clears its move state, then sends empty message 0 to the handler.
 */
public class MoveEndListener extends AnimatorListenerAdapter {
    public final DragItem item;
    public final Handler handler;

    public MoveEndListener(DragItem item, Handler handler) {
        this.item = item;
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        item.moveState = 0;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
