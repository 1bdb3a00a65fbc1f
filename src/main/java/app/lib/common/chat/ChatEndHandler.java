package app.lib.common.chat;

import android.view.View;

import com.elvetra.libs.chat.RoomChatActivity;
import com.tidee.ironservice.R;

/**
 * Runs on the UI thread when the partner has left the chat: the footer says so and nothing more
 * can be sent. Leaving goes through the back button and the rating page.
 */
public class ChatEndHandler implements Runnable {
	public final RoomChatActivity activity;

	public ChatEndHandler(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) return;
		activity.footerView.setText(R.string.chat_disconnect);
		activity.footerView.setVisibility(View.VISIBLE);
		activity.inputMessage.setEnabled(false);
		activity.sendButton.setEnabled(false);
		activity.recordButton.setVisibility(View.GONE);
	}
}
