package app.chat.core.conversation;

import android.content.DialogInterface;

import com.elvetra.libs.chat.MainChatActivityRemove;

/**
 * Declines the update. When the update is required the chat screen closes, otherwise it stays.
 */
public class UpdateCancelListener implements DialogInterface.OnClickListener {
	public final MainChatActivityRemove activity;
	public final boolean mustUpdate;

	public UpdateCancelListener(MainChatActivityRemove activity, boolean mustUpdate) {
		this.activity = activity;
		this.mustUpdate = mustUpdate;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (mustUpdate) {
			activity.finish();
		}
	}
}
