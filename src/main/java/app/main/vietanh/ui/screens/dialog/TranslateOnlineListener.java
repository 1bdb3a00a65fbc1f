package app.main.vietanh.ui.screens.dialog;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.VietAnhActivityNew;

/**
 * "Translate online" button of the word-not-found dialog: the query goes to the text translator.
 */
public class TranslateOnlineListener implements DialogInterface.OnClickListener {
    public final VietAnhActivityNew activity;
    public final String query;

    public TranslateOnlineListener(VietAnhActivityNew activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.notFoundDialog = null;
        activity.translateOnline(query);
    }
}
