/*
 * Button handler of the disconnect dialog: it dismisses the dialog and then finishes the chat
 * activity it was given.
 */
package app.lib.common.chat;

import android.content.DialogInterface;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Closes the chat after the disconnect message.
 */
public class ChatErrorDialogOk implements DialogInterface.OnClickListener {
	public final RoomChatActivity activity;

	public ChatErrorDialogOk(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// This ends the whole chat screen, not only the dialog.
		activity.finish();
	}
}
