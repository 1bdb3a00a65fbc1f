/*
 * Sends an image to an OCR endpoint as multipart form data, with overlay and language fields, and
 * returns one result object to an OcrCallback on the UI thread. The constructor picks an API key
 * and an endpoint from fixed lists using the current time, doInBackground uploads and reduces the
 * JSON reply, and onPostExecute dismisses the progress dialog shown in onPreExecute before calling
 * the listener. A null result, from a network or parse failure or an unrecognised reply, skips the
 * callback.
 */
package app.dictionary.helper;

import app.chat.AppUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tidee.ironservice.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrTask extends AsyncTask {
    public final WeakReference<Activity> activityRef;
    public String imagePath;
    public final String[] apiKeys = {"YOUR_OCR_API_KEY_1", "YOUR_OCR_API_KEY_2", "YOUR_OCR_API_KEY_3",
            "YOUR_OCR_API_KEY_4", "YOUR_OCR_API_KEY_5", "YOUR_OCR_API_KEY_6", "YOUR_OCR_API_KEY_7"};
    public final String[] endpoints={"https://apipro3.ocr.space/parse/image",
            "https://apipro2.ocr.space/parse/image",
            "https://apipro1.ocr.space/parse/image"};
    public final boolean overlayRequired;
    public String apiKey;
    public final String language;
    public String endpoint;
    public OcrCallback listener;
    public ProgressDialog progressDialog;

    public OcrTask(Activity activity, boolean overlayRequired, String language) {
        this.activityRef = new WeakReference<>(activity);
        this.overlayRequired = overlayRequired;
        this.language = language;
        // The index is the current millis modulo the list length, so a time whose remainder mod 7
        // is 3 picks apiKeys[3]; a fixed suffix is then appended. The endpoint choice reads the
        // clock a second time.
        apiKey = apiKeys[(int) (System.currentTimeMillis() % apiKeys.length)] + "57";
        endpoint = endpoints[(int) (System.currentTimeMillis() % endpoints.length)];
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The first param is the image path, as execute(path) passes it.
        String imagePath = (String) params[0];
        this.imagePath = imagePath;
        StringBuilder sb = new StringBuilder();
        try {
            File uploadFile = new File(imagePath);
            MultipartUploader multipart = new MultipartUploader(endpoint, "UTF-8", apiKey, "");
            multipart.addHeader("User-Agent", "Mozilla/5.0");
            multipart.addHeader("Accept-Language", "en-US,en;q=0.5");

            multipart.addFormField("isOverlayRequired", Boolean.toString(overlayRequired));
            multipart.addFormField("language", language);
            multipart.addFilePart("file", uploadFile);
            List<String> response = multipart.finish();
            for (String line : response) {
                sb.append(line);
            }
        } catch (IOException ex) {
            AppUtils.logError("OCR", ex.toString(), activityRef.get());
        }
        // After an IOException sb is still empty, because lines are appended only once finish
        // succeeds; parsing "" then throws JSONException, which is logged and leads to null.
        String resp = sb.toString();
        try {
            JSONObject jsonObject = new JSONObject(resp);
            // ParsedResults wins over the error flag, and only its first entry is returned; an
            // empty array throws JSONException and ends in null.
            if (jsonObject.has("ParsedResults")) {
                return jsonObject.getJSONArray("ParsedResults").getJSONObject(0);
            }
            // An error reply is passed on whole so the callback can read its fields; a false flag
            // with no results yields null.
            if (jsonObject.has("IsErroredOnProcessing"))
                if (jsonObject.getBoolean("IsErroredOnProcessing")) {
                    return jsonObject;
                }
        } catch (JSONException e) {
            AppUtils.logError("OCR", e.toString(), activityRef.get());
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

    public interface OcrCallback {
        void onResult(JSONObject jsonObject, String path);
    }
}
