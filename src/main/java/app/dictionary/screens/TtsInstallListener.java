/*
 * Dialog button that dismisses the dialog and asks the system to install text-to-speech voice
 * data.
 */
package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.SettingActivity;

import app.util.AppUtils;

public class TtsInstallListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public TtsInstallListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            activity.startActivity(installIntent);
        } catch (Exception ex) {
            AppUtils.showMessageDialog(R.string.error_title, R.string.error_tss, this.activity);
        }
    }
}
