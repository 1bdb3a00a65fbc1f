package app.voice;

/**
 * Told when a played line or recording has finished.
 */
public interface PlayListener {
	void onFinished();
}
