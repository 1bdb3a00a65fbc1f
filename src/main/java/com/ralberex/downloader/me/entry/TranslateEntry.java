package com.ralberex.downloader.me.entry;

/**
 * A text translation job of the translate screen: the text q, the source and target language
 * codes, and the translated result once a backend has answered.
 */
public class TranslateEntry {
    public String q = "";
    public String source = "";
    public String target = "";
    public String result = "";

    public TranslateEntry() {
        super();
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
