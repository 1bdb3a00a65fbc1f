package app.recognizer;

import android.os.Handler;

import com.elvetra.libs.entry.EntryProWord;

/**
 * What a pronunciation screen does for the rows of its list.
 */
public interface RecognitionHandler {
	/** Plays the user's own recording of the word at index. */
	void playWordFromList(int index, Handler handler);

	/** Listens for the user saying entry; false when listening could not start. */
	boolean startListening(EntryProWord entry);

	/** Stops playing and listening. */
	void stopEverything();

	/** Plays the model pronunciation of entry. */
	void playWord(EntryProWord entry);
}
