/*
 * Stand-in for PocketSphinx's recognition hypothesis (edu.cmu.pocketsphinx.Hypothesis), which no
 * registry serves: the text the Decoder stand-in heard.
 */
package edu.cmu.pocketsphinx;

public class Hypothesis {

	private final String hypstr;

	Hypothesis(String hypstr) {
		this.hypstr = hypstr;
	}

	public String getHypstr() {
		return hypstr;
	}
}
