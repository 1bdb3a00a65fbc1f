/*
 * Backs up the user's data and acts on the reply. An arg1 of 0 means the backup failed: a fade-in
 * dialog then offers Cancel, which only closes it, or OK, which signs the user out anyway. Any
 * other arg1 calls logout, and its reply signs the user out. Both sign-out paths set user status
 * 2, save the user object, clear the logged-in flag, clear the backup controller, open
 * SignInActivity with type_signin 1 and finish this activity.
 */
package app.ui.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elvetra.libs.account.AccountActivity;
import com.elvetra.libs.account.SignInActivity;
import com.elvetra.libs.entry_account.BaseBackupController;
import com.tidee.ironservice.R;

import app.chat.AppUtils;
import lib.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import widget.dialog.modal.effects.builder.EffectDialog;

public class BackupDataRunnable implements Runnable {

    public final AccountActivity activity;

    public BackupDataRunnable(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The Handler binds to the Looper of the thread that runs this, so run must execute on a
        // Looper thread. The backup reply is handled on that thread.
        activity.user.backupPostData(activity, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Replies that arrive after the activity has begun finishing are ignored entirely,
                // including the progress-view update at the end.
                if (activity.isFinishing()) {
                    return false;
                }

                if (0 == msg.arg1) {
                    activity.dialog = EffectDialog.getInstance(activity);

                    activity.dialog.setTitleText(activity.getString(R.string.backup_data_fail));
                    activity.dialog.setMessageText(null);

                    activity.dialog.iconView.setImageDrawable(null);
                    // With cancelable cleared and touches outside ignored, the dialog is meant to
                    // be left through its two buttons.
                    activity.dialog.cancelable = false;

                    activity.dialog.setCanceledOnTouchOutside(false);
                    activity.dialog.duration = 700;

                    activity.dialog.setCustomView(R.layout.backup_fail_dialog_content, activity);
                    activity.dialog.effect = Effectstype.Fadein;

                    activity.dialog.setFirstButtonText(activity.getString(R.string.cancel));
                    activity.dialog.setSecondButtonText(activity.getString(R.string.btnOK));

                    activity.dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.dialog.cancel();
                        }
                    });

                    activity.dialog.secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK signs the user out even though the backup failed, repeating the
                            // sign-out steps of the success path.
                            activity.dialog.cancel();
                            activity.userData.userStatus = 2;
                            AppUtils.saveObject(activity, "__PREFS_OBJECT_USER__", activity.userData);

                            AppUtils.saveBoolean(activity, "__PREFS_BOOLEAN_LOG_IN__", false);

                            activity.user.getBackupController(activity).clearAll();
                            Intent intent = new Intent(activity, SignInActivity.class);
                            intent.putExtra("type_signin", 1);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });

                    activity.dialog.show();
                } else {
                    // The logout reply handler is stored on the activity, replacing any earlier
                    // one. The reply's content is never read; its arrival alone triggers the
                    // sign-out.
                    activity.handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (activity.isFinishing()) {
                                return false;
                            }

                            // Status 2 and a false logged-in flag are saved before SignInActivity
                            // starts, so the stored state is already logged out when it opens.
                            activity.userData.userStatus = 2;
                            AppUtils.saveObject(activity, "__PREFS_OBJECT_USER__", activity.userData);

                            AppUtils.saveBoolean(activity, "__PREFS_BOOLEAN_LOG_IN__", false);

                            BaseBackupController backupController = activity.user.getBackupController(activity);
                            // When no backup controller is returned, clearing is skipped and the
                            // sign-out goes on.
                            if(backupController != null) {
                                backupController.clearAll();
                            }

                            Intent intent = new Intent(activity, SignInActivity.class);
                            intent.putExtra("type_signin", 1);
                            activity.startActivity(intent);
                            activity.finish();
                            return false;
                        }
                    });
                    activity.user.logout(activity.handler);
                }
                // This runs for both outcomes, so the progress view is hidden as soon as the reply
                // is handled, without waiting for a dialog choice or the logout reply.
                activity.progressView.setVisibility(View.GONE);
                return false;
            }
        }));
    }
}
