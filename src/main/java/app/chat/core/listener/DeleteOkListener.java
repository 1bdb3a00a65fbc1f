package app.chat.core.listener;

import android.content.DialogInterface;

import com.elvetra.libs.video.VideoPlayActivity;

import java.io.File;

/**
 * Deletes the downloaded file of the video being shown, then shows the download icon again.
 */
public class DeleteOkListener implements DialogInterface.OnClickListener {
	public final VideoPlayActivity activity;

	public DeleteOkListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.entry != null && activity.entry.getFile_path() != null) {
			new File(activity.entry.getFile_path()).delete();
		}
		activity.updateDownloadIcon();
	}
}
