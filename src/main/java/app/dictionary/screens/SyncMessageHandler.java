package app.dictionary.screens;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

import app.chat.net.AppSettings;
import app.util.AppUtils;

/**
 * Runs after a sync. It prepares sync state, rebuilds the list only when arg1 is non-zero, then
 * backs up favorites.
 */
public class SyncMessageHandler implements Handler.Callback {
    public final ListWordActivity_2 activity;

    public SyncMessageHandler(ListWordActivity_2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Nothing runs once the list screen is closing.
        if (activity.isFinishing()) return false;
        ListWordActivity_2.dismissProgress(activity);
        // A restore can bring folders the pages don't have yet, so the pages are built again.
        if (msg.arg1 != 0) activity.setupContent();
        // After the backup, shows success if VIP was restored; otherwise offers to restore
        // purchases.
        AppUtils.backupFavorites(activity, true, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (AppSettings.isVipRestored(activity)) {
                    app.chat.AppUtils.showResourceDialog(R.string.syn_success, activity);
                } else {
                    boolean isVip = ListWordActivity_2.restoreDone;
                    // Checked again because the backup callback can arrive after the screen has
                    // closed.
                    if (!activity.isFinishing()) {
                        // Offer to restore purchases from the settings screen
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(R.string.ask_restore_purchase);
                        builder.setPositiveButton(R.string.restore, new RestoreConfirmListener(activity));
                        builder.setNegativeButton(R.string.btnCancel, null);
                        builder.show();
                    }
                }
                return false;
            }
        }));
        return false;
    }
}
