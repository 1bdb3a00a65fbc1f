/*
 * Uploads an image file with a language field as multipart form data and hands the parsed JSON
 * reply to an OcrTask.OcrCallback. onPreExecute shows a progress dialog on the UI thread,
 * doInBackground performs the upload and parse, and onPostExecute dismisses the dialog and calls
 * the listener, which must be assigned before the task completes. Any IOException or JSONException
 * is logged and yields null, in which case the listener is not called.
 */
package app.dictionary.helper;

import app.chat.util.AppUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tidee.ironservice.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrRecognizeTask extends AsyncTask {
    public final WeakReference<Activity> activityRef;
    public String imagePath;
    public final String apiKey;
    public final String language;
    public final String endpoint;
    public OcrTask.OcrCallback listener;
    public ProgressDialog progressDialog;

    public OcrRecognizeTask(Activity activity, String language) {
        activityRef = new WeakReference<>(activity);
        this.language = language;
        // The key is AppUtils.md5 of the package name, a dot and the current calendar year, so it
        // changes when the year changes.
        apiKey = AppUtils.md5(activityRef.get().getPackageName()+"."+Calendar.getInstance().get(Calendar.YEAR));
        // The endpoint is kept encoded in a string resource and decoded once per task.
        endpoint = AppUtils.base64Decode(activity.getString(R.string.uocr));
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The first param is the image path, as execute(path) passes it.
        String imagePath = (String) params[0];
        this.imagePath = imagePath;
        StringBuilder sb = new StringBuilder();
        try {
            File uploadFile = new File(imagePath);
            MultipartUploader multipart = new MultipartUploader(endpoint, "UTF-8",
                    apiKey, activityRef.get().getPackageName());
            multipart.addFormField("language", language);
            multipart.addFilePart("file", uploadFile);
            List<String> response = multipart.finish();
            for (String line : response) {
                sb.append(line);
            }
            String resp = sb.toString();
            return new JSONObject(resp);
        } catch (IOException | JSONException ex) {
            app.chat.AppUtils.logError("OCR_Example", ex.toString(), activityRef.get());
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        // imagePath was saved by doInBackground so the callback learns which file the result
        // belongs to.
        if (listener != null && jsonObject != null) listener.onResult(jsonObject, imagePath);
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setTitle(R.string.processing);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        super.onPreExecute();
    }
}
