package app.speech;

import android.media.MediaPlayer;

import com.dordalia.ActivityPro;

/**
 * Starts a word's recording once its player is prepared.
 */
public class PlaybackListener implements MediaPlayer.OnPreparedListener {
	public final ActivityPro activity;

	public PlaybackListener(ActivityPro activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (activity.isFinishing()) return;
		mp.start();
	}
}
