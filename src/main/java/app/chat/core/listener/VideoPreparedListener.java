package app.chat.core.listener;

import android.media.MediaPlayer;
import android.view.View;

import com.elvetra.libs.video.VideoPlayActivity;

/**
 * Hides the loading spinner once the video is ready to play.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	public final VideoPlayActivity activity;

	public VideoPreparedListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (activity.isFinishing()) return;
		activity.progressBar.setVisibility(View.GONE);
	}
}
