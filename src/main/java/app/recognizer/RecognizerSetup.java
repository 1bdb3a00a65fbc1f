package app.recognizer;

import edu.cmu.pocketsphinx.Config;

/**
 * The decoder configuration a SpeechRecognizer is built from. The screen sets the acoustic model,
 * dictionary and raw log folder on it first.
 */
public class RecognizerSetup {
	public final Config sphinxConfig;

	public RecognizerSetup(Config sphinxConfig) {
		this.sphinxConfig = sphinxConfig;
	}
}
