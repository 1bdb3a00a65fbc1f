package app.lib.common.chat;

import android.app.AlertDialog;

import com.elvetra.libs.chat.RoomChatActivity;
import com.tidee.ironservice.R;

/**
 * Runs on the UI thread when the server has taken this client back after a reconnect: tells the
 * user the chat goes on.
 */
public class ChatStartDialog implements Runnable {
	public final RoomChatActivity activity;

	public ChatStartDialog(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.chat_connected);
		builder.setPositiveButton(R.string.btnOK, null);
		builder.show();
	}
}
