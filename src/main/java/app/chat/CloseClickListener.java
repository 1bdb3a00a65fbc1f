/*
 * Closes the given edit-word activity by calling finish whenever the view this listener is
 * attached to is clicked.
 */
package app.chat;

import android.view.View;

import com.elvetra.libs.BaseEditWordActivity;

public class CloseClickListener implements View.OnClickListener {

    public final BaseEditWordActivity activity;

    public CloseClickListener(BaseEditWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
