package app.main.dic.view.page.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.TranslateTextActivity;

/**
 * Cancel button of the offline-model download question; the model is not downloaded and the
 * question closes.
 */
public class TranslateDialogCancelListener implements DialogInterface.OnClickListener {
    public final TranslateTextActivity activity;

    public TranslateDialogCancelListener(TranslateTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
