/*
 * Button handler for the category screen: one tap dismisses the dialog, then finishes
 * VideoCategoryListActivity, so both close together.
 */
package app.chat.core.listener;

import android.content.DialogInterface;

import com.elvetra.libs.video.VideoCategoryListActivity;

/**
 * Closes the video categories after the no-network message.
 */
public class CategoryNetworkOkListener implements DialogInterface.OnClickListener {
	public final VideoCategoryListActivity activity;

	public CategoryNetworkOkListener(VideoCategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
