package app.recognizer;

import app.voice.PlayListener;

/**
 * A recording of 16-bit mono samples to play back once on playThread (PlayTask). listener hears
 * when it has played to the end; stop() ends it early without telling the listener.
 */
public class RawAudioPlayer {
	public final short[] data;
	public final PlayListener listener;
	public Thread playThread;
	public volatile boolean playing = false;

	public RawAudioPlayer(short[] data, PlayListener listener) {
		this.data = data;
		this.listener = listener;
	}

	public void stop() {
		playing = false;
		if (playThread != null) playThread.interrupt();
	}
}
