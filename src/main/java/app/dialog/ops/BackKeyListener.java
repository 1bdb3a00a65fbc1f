/*
 * Passes a Back key release to the owning dialog's backListener and returns its answer; presses of
 * other keys, or a missing listener, return false so the event goes on.
 */
package app.dialog.ops;

import android.view.KeyEvent;
import android.view.View;

public class BackKeyListener implements View.OnKeyListener {
    public final WordActionDialog owner;

    public BackKeyListener(WordActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (owner.backListener != null &&
            keyCode == KeyEvent.KEYCODE_BACK &&
            event.getAction() == KeyEvent.ACTION_UP) {
            return owner.backListener.onBack();
        }
        return false;
    }
}
