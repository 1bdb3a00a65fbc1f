package app.lib.common.chat;

import android.view.View;

import com.elvetra.libs.chat.RoomChatActivity;
import com.tidee.ironservice.R;

/**
 * Runs on the UI thread when the partner's connection has dropped: the footer says so until the
 * partner is back.
 */
public class ChatWaitingUpdater implements Runnable {
	public final RoomChatActivity activity;

	public ChatWaitingUpdater(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) return;
		activity.footerView.setText(R.string.chat_disconnect);
		activity.footerView.setVisibility(View.VISIBLE);
	}
}
