/*
 * One tap closes the dialog and then finishes VideoListActivity, so the user does not stay on the
 * video list.
 */
package app.chat.core.listener;

import android.content.DialogInterface;

import com.elvetra.libs.video.VideoListActivity;

/**
 * Closes the video list after the no-network message.
 */
public class ListNetworkOkListener implements DialogInterface.OnClickListener {
	public final VideoListActivity activity;

	public ListNetworkOkListener(VideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
