package com.elvetra.libs.entry;

/**
 * Request of the chat and popup translations: the text and the language codes to translate from
 * and to.
 */
public class TranslateEntry {
	public String word = "", from = "", to = "";

	public TranslateEntry() {
		super();
	}

	public TranslateEntry(String word, String from, String to) {
		super();
		this.word = word;
		this.from = from;
		this.to = to;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
