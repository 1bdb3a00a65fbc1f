/*
 * When a touch first goes down, hides the search fragment's results and keyboard, but only if a
 * search fragment exists.
 */
package app.dictionary.screens;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.vn.telveno.e.v.ui.ListWordActivity_2;

public class TouchDismissListener implements View.OnTouchListener {
    public final ListWordActivity_2 activity;

    public TouchDismissListener(ListWordActivity_2 activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.activity.searchFragment != null) {
                this.activity.searchFragment.hideResults();
                this.activity.searchFragment.hideKeyboard();
            }
        }
        // Returning false leaves the touch unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }
}
