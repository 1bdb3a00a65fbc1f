package com.elvetra.libs.entry;

/**
 * Result of a word lookup in the popup dictionary: the main meaning the translators returned.
 */
public class Mean {
	public String main = "";

	public Mean() {
		super();
	}

	public String getMain() {
		return main;
	}

	public void setMeanMain(String main) {
		this.main = main;
	}
}
