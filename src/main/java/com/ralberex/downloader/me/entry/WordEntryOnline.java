package com.ralberex.downloader.me.entry;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A word page fetched from the online dictionary. The page uses the layout of the offline meaning
 * tab: the headword in the element of class "w", the meanings in elements of class "m".
 */
public class WordEntryOnline {
    public String word = "";
    public String wordExactly = "";
    public String mean = "";
    public String content = "";
    public boolean success = false;

    public WordEntryOnline() {
        super();
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordExactly() {
        return wordExactly;
    }

    public String getMean() {
        return mean;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Reads the headword and the first meaning from a successful page. Without them, or for a
     * failed page, the headword is the word asked for and the meaning stays empty.
     */
    public void updateExactlyWord() {
        wordExactly = word;
        mean = "";
        if (!success || content == null || content.equals(""))
            return;
        Document document = Jsoup.parse(content);
        Element head = document.getElementsByClass("w").first();
        if (head != null && !head.text().trim().equals(""))
            wordExactly = head.text().trim();
        Element meaning = document.getElementsByClass("m").first();
        if (meaning != null)
            mean = meaning.text().trim();
    }
}
