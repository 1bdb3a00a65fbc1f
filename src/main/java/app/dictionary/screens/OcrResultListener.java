/*
 * Handles the reply to an OCR request for TranslateTextActivity. When the JSON carries ParsedText,
 * ed is set to that text after line-break normalization. Otherwise the error is logged, an error
 * string is shown, IS_OCR_FREE_READY is set to false with the current time recorded, and the same
 * image is handed to recognizeCameraText.
 */
package app.dictionary.screens;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TranslateTextActivity;


import org.json.JSONObject;

import app.chat.AppUtils;
import app.dictionary.helper.OcrTask;

public class OcrResultListener implements OcrTask.OcrCallback {
    public final TranslateTextActivity activity;

    public OcrResultListener(TranslateTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject result, String image) {
        boolean parsed;
        // The mere presence of ParsedText counts as success, even when its value is empty.
        if (result.has("ParsedText")) {
            activity.ed.setText(activity.normalizeLineBreaks(result.optString("ParsedText")));
            parsed = true;
        } else {
            String optString = null;
            if (result.has("ErrorMessage")) {
                optString = result.optString("ErrorMessage");
            }
            // A reply without ErrorMessage is logged as "null error".
            AppUtils.logError("OCR", optString == null ? "null error" : optString, activity);
            activity.ed.setText(R.string.error_camera);
            parsed = false;
        }
        if (!parsed) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            edit.putBoolean("IS_OCR_FREE_READY", false);
            edit.apply();
            edit.putLong("IS_OCR_FREE_READY_TIME", System.currentTimeMillis());
            edit.apply();
            this.activity.recognizeCameraText(image);
        }
    }
}
