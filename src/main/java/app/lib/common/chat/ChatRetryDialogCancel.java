package app.lib.common.chat;

import android.content.DialogInterface;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Gives up after a connection error and closes the chat.
 */
public class ChatRetryDialogCancel implements DialogInterface.OnClickListener {
	public final RoomChatActivity activity;

	public ChatRetryDialogCancel(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
