package app.lib.common.chat;

import android.content.DialogInterface;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Connects to the chat server again after a connection error.
 */
public class ChatRetryDialogOk implements DialogInterface.OnClickListener {
	public final RoomChatActivity activity;

	public ChatRetryDialogOk(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.connect();
	}
}
