/*
 * Negative button of the delete prompt: only the dialog is dismissed, so the file and
 * VideoPlayActivity stay as they were.
 */
package app.chat.core.listener;

import android.content.DialogInterface;

import com.elvetra.libs.video.VideoPlayActivity;

/**
 * Keeps the downloaded video.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
	public final VideoPlayActivity activity;

	public DeleteCancelListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
