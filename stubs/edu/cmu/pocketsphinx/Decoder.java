/*
 * Stand-in for PocketSphinx's decoder (edu.cmu.pocketsphinx.Decoder), which no registry serves.
 * The native engine (libpocketsphinx_jni) is not here, so every call fails with
 * UnsatisfiedLinkError, as the library does without its native library; the caller's own
 * "library not found" path then runs.
 */
package edu.cmu.pocketsphinx;

public class Decoder {

	static UnsatisfiedLinkError engineMissing() {
		return new UnsatisfiedLinkError("no pocketsphinx_jni in java.library.path");
	}

	public static Config defaultConfig() {
		throw engineMissing();
	}

	public Decoder(Config config) {
		throw engineMissing();
	}

	public void setJsgfString(String name, String jsgf) {
		throw engineMissing();
	}

	public void setSearch(String name) {
		throw engineMissing();
	}

	public void startUtt() {
		throw engineMissing();
	}

	public void endUtt() {
		throw engineMissing();
	}

	public int processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
		throw engineMissing();
	}

	public Hypothesis hyp() {
		throw engineMissing();
	}

	public boolean getInSpeech() {
		throw engineMissing();
	}
}
