package app.chat.core.listener;

import android.content.DialogInterface;

import com.elvetra.libs.video.VideoPlayActivity;

/**
 * Closes the player when the video could not be opened.
 */
public class FileNotExistOkListener implements DialogInterface.OnClickListener {
	public final VideoPlayActivity activity;

	public FileNotExistOkListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
