/*
 * Stand-in for PocketSphinx's recognition hypothesis (edu.cmu.pocketsphinx.Hypothesis), which no
 * registry serves. Hypotheses come from the native engine, which is not here, so reading one
 * fails with UnsatisfiedLinkError as the library does without its native library.
 */
package edu.cmu.pocketsphinx;

public class Hypothesis {

	public String getHypstr() {
		throw Decoder.engineMissing();
	}
}
