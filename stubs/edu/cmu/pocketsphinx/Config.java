/*
 * Stand-in for PocketSphinx's decoder configuration (edu.cmu.pocketsphinx.Config), which no
 * registry serves. Its values live in the native engine, which is not here, so every call fails
 * with UnsatisfiedLinkError as the library does without its native library.
 */
package edu.cmu.pocketsphinx;

public class Config {

	public void setString(String key, String value) {
		throw Decoder.engineMissing();
	}

	public String getString(String key) {
		throw Decoder.engineMissing();
	}
}
