/*
 * Stand-in for PocketSphinx's decoder (edu.cmu.pocketsphinx.Decoder), which no registry serves.
 * The native engine (libpocketsphinx_jni) is not here, so by default every call fails with
 * UnsatisfiedLinkError, as the library does without its native library; the caller's own
 * "library not found" path then runs. A run may supply what the user says instead, as the system
 * property speech.hypothesis: the decoder then takes the audio it is fed and, once it has had
 * some, hears that text as speech.
 */
package edu.cmu.pocketsphinx;

public class Decoder {

	private long samples;

	static UnsatisfiedLinkError engineMissing() {
		return new UnsatisfiedLinkError("no pocketsphinx_jni in java.library.path");
	}

	private static String spoken() {
		String spoken = System.getProperty("speech.hypothesis");
		if (spoken == null) {
			throw engineMissing();
		}
		return spoken;
	}

	public static Config defaultConfig() {
		spoken();
		return new Config();
	}

	public Decoder(Config config) {
		spoken();
	}

	public void setJsgfString(String name, String jsgf) {
	}

	public void setSearch(String name) {
	}

	public void startUtt() {
		samples = 0;
	}

	public void endUtt() {
	}

	public int processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
		samples += size;
		return (int) size;
	}

	/** The supplied text once audio has come in, else none. */
	public Hypothesis hyp() {
		return samples > 0 ? new Hypothesis(spoken()) : null;
	}

	public boolean getInSpeech() {
		return samples > 0;
	}
}
