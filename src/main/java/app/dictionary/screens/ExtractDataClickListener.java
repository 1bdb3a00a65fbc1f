/*
 * Dismisses the not-found dialog and clears the activity's reference to it. It then starts a
 * WebserviceTask for message id 2 that shows an extracting-data progress message and cannot be
 * cancelled.
 */
package app.dictionary.screens;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.VietAnhActivityNew;

import app.dialog.ops.WebserviceTask;

public class ExtractDataClickListener implements DialogInterface.OnClickListener {
    public final VietAnhActivityNew activity;

    public ExtractDataClickListener(VietAnhActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.notFoundDialog = null;
        WebserviceMess webserviceMess = new WebserviceMess();
        webserviceMess.setMessId(2);
        WebserviceTask task = new WebserviceTask(activity, null, webserviceMess);
        task.setProgressMessage("", R.string.extracting_data);
        task.cancelable = false;
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
