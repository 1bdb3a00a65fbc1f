/*
 * When run, shows the stored text as a long toast on the account activity. It must run on a thread
 * with a Looper, usually the main thread.
 */
package app.ui.account;

import android.widget.Toast;

import com.elvetra.libs.account.AccountActivity;

public class ToastRunnable implements Runnable {

    public final AccountActivity activity;
    public final String text;

    public ToastRunnable(AccountActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
