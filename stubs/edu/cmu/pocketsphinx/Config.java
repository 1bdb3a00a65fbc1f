/*
 * Stand-in for PocketSphinx's decoder configuration (edu.cmu.pocketsphinx.Config), which no
 * registry serves. Without the native engine (see Decoder) it is never made; with a hypothesis
 * supplied by the run it holds the values set on it.
 */
package edu.cmu.pocketsphinx;

import java.util.HashMap;
import java.util.Map;

public class Config {

	private final Map<String, String> values = new HashMap<>();

	public void setString(String key, String value) {
		values.put(key, value);
	}

	public String getString(String key) {
		return values.get(key);
	}
}
