/*
 * Button handler of the exit dialog that only dismisses it, so the chat activity stays open.
 */
package app.lib.common.chat;

import android.content.DialogInterface;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Stays in the chat.
 */
public class ChatExitDialogCancel implements DialogInterface.OnClickListener {
	public final RoomChatActivity activity;

	public ChatExitDialogCancel(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chat screen and its state are left as they were.
		dialog.dismiss();
	}
}
