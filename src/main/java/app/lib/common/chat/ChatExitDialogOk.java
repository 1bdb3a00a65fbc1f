package app.lib.common.chat;

import android.content.DialogInterface;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Leaves the chat while still waiting for a partner.
 */
public class ChatExitDialogOk implements DialogInterface.OnClickListener {
	public final RoomChatActivity activity;

	public ChatExitDialogOk(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
