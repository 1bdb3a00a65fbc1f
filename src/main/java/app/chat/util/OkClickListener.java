package app.chat.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * OK button of the download error dialog: closes the dialog and the screen that ran the download
 * task. The screen is found through the dialog's context.
 */
public class OkClickListener implements DialogInterface.OnClickListener {
    public final AsyncTask<?, ?, ?> task;

    public OkClickListener(AsyncTask<?, ?, ?> task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Context context = ((Dialog) dialog).getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
