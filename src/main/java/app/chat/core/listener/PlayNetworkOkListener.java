/*
 * Same pattern as the other network OK handlers, for VideoPlayActivity: dismiss the dialog, then
 * finish the player screen on the same tap.
 */
package app.chat.core.listener;

import android.content.DialogInterface;

import com.elvetra.libs.video.VideoPlayActivity;

/**
 * Closes the player after the no-network message.
 */
public class PlayNetworkOkListener implements DialogInterface.OnClickListener {
	public final VideoPlayActivity activity;

	public PlayNetworkOkListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
