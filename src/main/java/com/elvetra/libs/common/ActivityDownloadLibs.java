/*
 * Downloads one file on a blocking progress screen and returns the outcome as a result code: 200
 * on success, 1 on error or no network, 2 on cancel. onCreate reads the extras "url", "url2",
 * "des", "unzip" and "isLarge" and starts DownloadTask. The task writes to des plus ".part", then
 * unzips that file beside itself or renames it to des, and it retries once with url2 if the first
 * attempt fails. The fields downloadedBytes and contentLength are shared by the background work
 * and the progress display.
 */
package com.elvetra.libs.common;

import app.chat.util.OkClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tidee.ironservice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ActivityDownloadLibs extends Activity {

    /**
     * Cancelling the running task here stops the read loop, and the partial file is then deleted,
     * whichever path finishes the activity.
     */
    @Override
    public void finish() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.finish();
    }

    public ProgressBar progressBar;
    public TextView statusText;
    public DownloadTask downloadTask;
    public String url;
    public String destPath;
    public String fallbackUrl;
    /**
     * Set from each connection's Content-Length, or -1 when none is sent; onProgressUpdate reads
     * it and may replace it.
     */
    public long contentLength;

    /**
     * Running total across both attempts, never reset between them; doInBackground only clamps it
     * before the fallback attempt.
     */
    public long downloadedBytes = 0;

    public boolean unzip = false;
    public boolean isLarge = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_libs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        url = getIntent().getStringExtra("url");
        // Optional second source, tried only after the primary attempt reports an error.
        fallbackUrl = getIntent().getStringExtra("url2");
        destPath = getIntent().getStringExtra("des");
        unzip = getIntent().getBooleanExtra("unzip", false);
        isLarge = getIntent().getBooleanExtra("isLarge", false);
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.txtDownloadStatus);

        // A touch outside cannot close the screen, so it ends through the cancel button, a dialog
        // or the task.
        setFinishOnTouchOutside(false);

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 2 marks a user cancel, and finish() then cancels the task.
                setResult(2);
                finish();
            }
        });
        // Without a network no task is started; the dialog's callback reports result 1 and closes
        // the screen.
        if (!app.chat.util.AppUtils.isNetworkAvailable(this)) {
            app.chat.AppUtils.showResourceDialogThen(R.string.error_no_network, this,
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            setResult(1);
                            finish();
                            return false;
                        }
                    }));
        } else {
            downloadTask = new DownloadTask();
            // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing
            // behind them on the default serial executor.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Returns null on success and a non-null message otherwise; doInBackground and
         * onPostExecute treat a null or blank string as success. The body goes into destPath plus
         * ".part", so destPath changes only when a complete download is renamed or unzipped.
         */
        private String downloadFile(String url) {
            if (url == null || url.equals("")) {
                return "null URL";
            }
            if (destPath == null || destPath.equals("")) {
                return "null Des";
            }

            // For example, a des of /data/libs/x.zip gives /data/libs/x.zip.part; the parent
            // folder is created first if it is absent.
            File output = new File(destPath + ".part");
            if (!output.getParentFile().exists()) {
                if (!output.getParentFile().mkdirs()) {
                    app.chat.AppUtils.logUnexpected("ActivityDownloadLibs",
                            "Can not create folder\n" + output.getParentFile().getAbsolutePath(),
                            ActivityDownloadLibs.this);
                    return "Can not create folder";
                }
            }
            HttpURLConnection connection = null;

            String result = null;

            InputStream input = null;
            // Stays -1 in the log when the failure comes before any response.
            int responseCode = -1;
            try {
                URL connectUrl = new URL(url);
                connection = (HttpURLConnection) connectUrl.openConnection();
                connection.setConnectTimeout(12000);
                connection.setReadTimeout(12000);
                connection.connect();
                int firstResponseCode = connection.getResponseCode();

                // One 301 or 302 hop is followed by hand, and the Location header is resolved
                // against the original URL so relative values work; a second redirect is not
                // followed here.
                if (firstResponseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || firstResponseCode == HttpURLConnection.HTTP_MOVED_PERM) {

                    String newLocation = connection.getHeaderField("Location");

                    URL url2 = new URL(connectUrl, newLocation);
                    connection.disconnect();
                    connection = (HttpURLConnection) url2.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();

                }
                responseCode = connection.getResponseCode();

                // getContentLength returns -1 when the length is unknown, and onProgressUpdate
                // handles that as a separate display mode.
                contentLength = connection.getContentLength();

                // For error statuses getInputStream throws, so input stays null, the catch sets
                // the error result and the writing block is skipped.
                input = connection.getInputStream();

            } catch (Exception e) {
                result = getString(R.string.error_downloading);
                app.chat.AppUtils.logError("ActivityDownloadLibs",
                        "DownloadFile connection responseCode = " + responseCode + "\n" + url + "\n" + e,
                        ActivityDownloadLibs.this);
            }


            // Counts bytes of this attempt only, unlike downloadedBytes, and feeds the
            // minimum-size check.
            int writted = 0;
            if (input != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(output.getAbsolutePath());

                    byte[] data = new byte[4096];
                    // isLarge only doubles the read buffer to 8192 bytes.
                    if (isLarge) {
                        data = new byte[8192];
                    }
                    int count;
                    while ((count = input.read(data)) != -1) {
                        if (!isCancelled()) {
                            downloadedBytes += count;
                            writted += count;
                            // Percent of the whole: 3,145,728 of 12,582,912 bytes gives 25. With
                            // contentLength -1 the value is negative, and onProgressUpdate ignores
                            // it.
                            publishProgress((int) (downloadedBytes * 100 / contentLength));
                            outputStream.write(data, 0, count);
                        } else {
                            // On cancel the loop stops with what it has so far; the file is
                            // deleted below because isCancelled is checked again.
                            setResult(2);
                            break;
                        }
                    }
                    outputStream.flush();
                    outputStream.close();

                    // A body under 200 bytes counts as a failed download even though the stream
                    // ended normally.
                    if (writted < 200) {
                        result = getString(R.string.error_downloading);
                        app.chat.AppUtils.logError("ActivityDownloadLibs", "DownloadFile read write " + writted
                                        + "\n" + url
                                        + "\n"
                                        + "ZERO SIZE",
                                ActivityDownloadLibs.this);
                    }
                } catch (Exception e) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // An exception whose text mentions "space", such as a no-space-left-on-device
                    // error, gets the not-enough-memory message instead of the generic one.
                    if (e.toString().toLowerCase(Locale.ENGLISH).contains("space")) {
                        result = getString(R.string.error_not_enough_memory);
                    } else {
                        result = getString(R.string.error_downloading);
                    }
                    app.chat.AppUtils.logError("ActivityDownloadLibs",
                            "DownloadFile read write " + writted + "\n" + url + "\n" + e,
                            ActivityDownloadLibs.this);
                }
            }
            // The input and the connection are closed after both success and failure, and errors
            // while closing are only logged.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    app.chat.AppUtils.logError("ActivityDownloadLibs",
                            "DownloadFile close input\n" + url + "\n" + e,
                            ActivityDownloadLibs.this);
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    app.chat.AppUtils.logError("ActivityDownloadLibs",
                            "DownloadFile disconnect connection\n" + url + "\n" + e,
                            ActivityDownloadLibs.this);
                }
            }
            // Only a download with no error and no cancel is kept; every other outcome deletes the
            // .part file.
            if (result == null && !isCancelled()) {
                if (unzip) {
                    // a value above 100 switches the progress display to "extracting"
                    publishProgress(110);
                    // unzipFile's return value becomes the result, so the same null-or-blank rule
                    // decides whether extraction counts as success; the archive is deleted
                    // afterwards either way.
                    result = app.chat.AppUtils.unzipFile(output.getAbsolutePath(), output.getParentFile().getAbsolutePath(),
                            ActivityDownloadLibs.this, url);
                    output.delete();
                } else {
                    // Any old file at destPath is deleted first so that the rename can take its
                    // place.
                    File des = new File(destPath);
                    des.delete();
                    output.renameTo(des);
                }
            } else {
                output.delete();
            }
            return result;
        }

        /**
         * Retries with fallbackUrl only when the first attempt returned a non-blank message and a
         * fallback URL was supplied.
         */
        @Override
        public String doInBackground(String... params) {
            String result = downloadFile(url);
            if (result != null && !result.trim().equals("") && fallbackUrl != null) {
                // Pulls the shared counter back to at most half of the old length, so 8 MB done of
                // 10 MB becomes 5 MB and the bar restarts near 50% instead of near the end; the
                // second attempt then adds its own bytes to that.
                if (downloadedBytes > contentLength / 2) {
                    downloadedBytes = contentLength / 2;
                }
                result = downloadFile(fallbackUrl);
                // The log records that the fallback source succeeded.
                if (result == null || result.trim().equals("")) {
                    app.chat.AppUtils.logError("ActivityDownloadLibs",
                            "DownloadFile connection OK\n" + fallbackUrl,
                            ActivityDownloadLibs.this);
                }
            }

            return result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onCancelled() {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this is where
            // the cancel result 2 is set.
            setResult(2);
            super.onCancelled();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Negative values also fall into this branch when the length is unknown.
            if (progress[0] <= 100) {
                String filesize = "";
                float downloadedMB = downloadedBytes / 1048576F;

                // When the length is unknown, the bar shows half the megabytes received (40 MB
                // gives 20) and the text shows only the amount downloaded.
                if (contentLength == -1) {
                    progressBar.setProgress((int) (downloadedMB / 2));
                    filesize = String.format(Locale.ENGLISH, "%.2f", (float) downloadedMB) + "MB";
                } else {
                    progressBar.setProgress(progress[0]);
                    // Zero or another non-positive length is replaced with 2 MB for the total
                    // shown; this writes the shared field that the read loop divides by.
                    if (contentLength <= 0) {
                        contentLength = 1024 * 1024 * 2;
                    }
                    float allMB = contentLength / 1048576F;

                    filesize = String.format(Locale.ENGLISH, "%.2f", downloadedMB) + "MB";
                    filesize += " / " + String.format(Locale.ENGLISH, "%.2f", allMB) + "MB";
                }

                statusText.setText(filesize);
            } else {
                statusText.setText(R.string.extracting);
                progressBar.setProgress(100);
            }

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is reported once the activity is already finishing, for example after the
            // cancel button.
            if (!isFinishing()) {
                if (result == null || result.trim().equals("")) {
                    // Success returns 200 with the launching intent, so the caller gets its own
                    // extras back.
                    setResult(200, getIntent());
                    finish();
                } else {
                    setResult(1, getIntent());
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            ActivityDownloadLibs.this);
                    // The dialog shows the generic download error whatever message result holds.
                    alertDialog.setMessage(R.string.error_downloading)
                            .setPositiveButton(
                                    getString(R.string.btnOK),
                                    new OkClickListener(this))
                            .setCancelable(false);
                    // The show call is guarded because showing a dialog for an activity whose
                    // window is gone can throw.
                    try {
                        if (!isFinishing()) {
                            alertDialog.show();

                        }
                    } catch (Exception ignored) {

                    }

                }

            }
        }
    }
}
