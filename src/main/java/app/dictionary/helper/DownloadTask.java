/*
 * Downloads one file on a background thread, trying a primary URL and then a fallback, and reports
 * the outcome to a Handler. doInBackground passes both URLs through downloadFile, which yields 1
 * when the destination already exists or the download succeeds and 0 otherwise. onPostExecute
 * turns that number into a Message.
 */
package app.dictionary.helper;

import app.chat.util.AppUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class DownloadTask extends AsyncTask {
    public Context context;
    public Handler handler = null;
    public String title = "";

    public DownloadTask(Context context, Handler h) {
        handler = h;
        this.context = context;
    }

    /**
     * Returns 0 without touching the disk when any argument is null or empty; only the immediate
     * parent directory is created, not a chain of them.
     */
    public final int downloadFile(String url, String destination) {
        if (!(url == null || url.equals("") || destination == null || destination.equals(""))) {
            File file = new File(destination);
            if (file.exists()) {
                return 1;
            } else if (file.getParentFile().exists() || file.getParentFile().mkdir())
                return AppUtils.downloadFile(context, file, url, 2200, title) ? 1 : 0;
        }
        return 0;
    }

    @Override
    public Object doInBackground(Object[] params) {
        String[] vals = (String[]) params;
        int n = 0;
        // Expects {primaryUrl, fallbackUrl, destinationPath[, title]}; fewer than three entries
        // leave n at 0, which reports failure.
        if (vals != null && vals.length >= 3) {
            if (vals.length > 3)
                title = vals[3];
            String path = vals[2];
            n = downloadFile(vals[0], path);
            if (n == 0)
                n = downloadFile(vals[1], path);
        }
        return n;
    }

    @Override
    public void onPostExecute(Object result) {
        int n = ((Integer) result);
        if (handler != null) {
            Message msg = new Message();
            msg.obj = title;
            if (n == 0)
                msg.what = 1;
            else
                msg.what = 200;
            handler.sendMessage(msg);
        }
        super.onPostExecute(result);
    }
}
