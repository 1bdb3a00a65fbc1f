package app.lib.common.chat;

import android.view.View;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Runs on the UI thread when the partner has reconnected: the disconnect notice is hidden.
 */
public class ChatStartUpdater implements Runnable {
	public final RoomChatActivity activity;

	public ChatStartUpdater(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) return;
		activity.footerView.setVisibility(View.GONE);
	}
}
