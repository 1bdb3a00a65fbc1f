/*
 * Runs on the handler's thread after the loader has set historyItems. It wraps them in a fresh
 * HistoryAdapter, attaches it to historyList and hides progressBar.
 */
package app.chat.core.history;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elvetra.libs.chat.HistoryActivity;

/**
 * Shows the loaded chats once LoadHistoryRunnable has finished.
 */
public class HistoryCallback implements Handler.Callback {
	public final HistoryActivity activity;

	public HistoryCallback(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Skips all UI work once the screen is closing.
		if (activity.isFinishing()) return false;
		activity.historyAdapter = new HistoryAdapter(activity, activity.historyItems);
		activity.historyList.setAdapter(activity.historyAdapter);
		activity.progressBar.setVisibility(View.GONE);
		return false;
	}
}
