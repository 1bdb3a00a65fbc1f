/*
 * When the dialog button is pressed, starts a refresh of the word list on a new thread. Once
 * refresh returns, it posts an empty message to refreshHandler.
 */
package app.dictionary.screens;

import android.content.DialogInterface;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

public class SyncClickListener implements DialogInterface.OnClickListener {
    public final ListWordActivity_2 activity;

    public SyncClickListener(ListWordActivity_2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress message appears only for more than five edited entries: six edits show it,
        // five do not.
        if (activity.pagerAdapter.getEditedEntries().size() > 5)
            activity.showProgress(activity.getString(R.string.processing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.refresh();
                activity.refreshHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
