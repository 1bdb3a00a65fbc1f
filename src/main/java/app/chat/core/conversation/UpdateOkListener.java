package app.chat.core.conversation;

import android.content.DialogInterface;

import app.chat.util.AppUtils;

import com.elvetra.libs.chat.MainChatActivityRemove;

/**
 * Opens this app's store listing so the user can update it.
 */
public class UpdateOkListener implements DialogInterface.OnClickListener {
	public final MainChatActivityRemove activity;

	public UpdateOkListener(MainChatActivityRemove activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUtils.openStoreListing(activity, activity.getPackageName());
	}
}
