package app.recognizer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a RawAudioPlayer's samples at the recognizer's sample rate, then tells its listener on
 * the main thread, unless the player was stopped meanwhile.
 */
public class PlayTask implements Runnable {
	public final RawAudioPlayer player;

	public PlayTask(RawAudioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		AudioTrack track = null;
		try {
			int bytes = Math.max(player.data.length * 2, AudioTrack.getMinBufferSize(SpeechRecognizer.SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeechRecognizer.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bytes, AudioTrack.MODE_STATIC);
			track.write(player.data, 0, player.data.length);
			track.play();
			// waits for the last sample, or a little longer than the recording lasts
			long end = System.currentTimeMillis() + player.data.length * 1000L / SpeechRecognizer.SAMPLE_RATE + 500;
			while (player.playing && track.getPlaybackHeadPosition() < player.data.length
					&& System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
		} catch (Exception e) {
			e.toString();
		}
		if (track != null) {
			try {
				track.stop();
			} catch (Exception ignore) {
			}
			track.release();
		}
		if (!player.playing) return;
		player.playing = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				player.listener.onFinished();
			}
		});
	}
}
