/*
 * Success callback for a query of downloaded translation models. It scans the returned set for
 * English and Vietnamese models and records on the activity whether both are present. With both,
 * the download button is hidden. Otherwise the button is shown, and on Android P and later the
 * user is asked through ActivityNeverAsk to download, unless the never-ask preference is set.
 */
package app.dictionary.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.elvetra.libs.common.ActivityNeverAsk;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TranslateTextActivity;

import java.util.Set;

public class TranslateModelsSuccessListener implements OnSuccessListener {

    public final TranslateTextActivity activity;

    public TranslateModelsSuccessListener(TranslateTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        boolean en = false, vi = false;
        // Every element is cast to TranslateRemoteModel, so any other element type throws
        // ClassCastException.
        Set set = (Set) o;

        for (Object o1 : set) {
            TranslateRemoteModel model = (TranslateRemoteModel) o1;

            if (model.getLanguage().equals(TranslateLanguage.ENGLISH))
                en = true;

            if (model.getLanguage().equals(TranslateLanguage.VIETNAMESE))
                vi = true;

        }

        if (en && vi) {
            activity.existModelRoot = true;
            activity.btnDowloadModel.setVisibility(View.GONE);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // A missing preference counts as false, so the prompt appears until
                // KEY_NeverAskDownloadModel is stored as true.
                boolean keyNeverAsk_downloadModel = sharedPreferences.getBoolean("KEY_NeverAskDownloadModel", false);

                if (!keyNeverAsk_downloadModel) {

                    Intent askDownloadModelIntent = new Intent(activity, ActivityNeverAsk.class);
                    askDownloadModelIntent.putExtra("mess", activity.getString(R.string.ask_download_model));
                    askDownloadModelIntent.putExtra("cancel", activity.getString(android.R.string.no));
                    askDownloadModelIntent.putExtra("ok", activity.getString(R.string.btnDownload));
                    // The answer returns to the activity with request code 1229.
                    activity.startActivityForResult(askDownloadModelIntent, 1229);
                }
            }

            // existModelRoot is cleared whether or not the prompt was shown.
            activity.existModelRoot = false;
            activity.btnDowloadModel.setVisibility(View.VISIBLE);
        }
    }
}
