/*
 * Dialog button handler that asks the translate activity to start its model download. It does not
 * dismiss the dialog itself.
 */
package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.TranslateTextActivity;

public class TranslateDialogClickListener implements DialogInterface.OnClickListener {

    public final TranslateTextActivity activity;

    public TranslateDialogClickListener(TranslateTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.downloadModel();
    }
}
