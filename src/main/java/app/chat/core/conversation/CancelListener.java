/*
 * Button handler of the login prompt: dismissing the dialog is its only action, and the chat
 * screen stays as it was.
 */
package app.chat.core.conversation;

import android.content.DialogInterface;

import com.elvetra.libs.chat.MainChatActivityRemove;

/**
 * Closes the login prompt without logging in.
 */
public class CancelListener implements DialogInterface.OnClickListener {
	public final MainChatActivityRemove activity;

	public CancelListener(MainChatActivityRemove activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
