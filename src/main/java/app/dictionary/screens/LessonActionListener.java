/*
 * Reacts to a click in a lesson dialog by showing a progress dialog that cannot be cancelled and
 * starting VipCheckRunnable on a new thread for the same LessonListActivity.
 */
package app.dictionary.screens;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.LessonListActivity;

public class LessonActionListener implements DialogInterface.OnClickListener {
    public final LessonListActivity activity;

    public LessonActionListener(LessonListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog still on screen is dismissed before the activity's reference is replaced, so
        // the earlier one is not left showing with nothing pointing to it.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setMessage(activity.getString(R.string.processing));
        activity.progressDialog.show();
        new Thread(new VipCheckRunnable(activity)).start();
    }
}
