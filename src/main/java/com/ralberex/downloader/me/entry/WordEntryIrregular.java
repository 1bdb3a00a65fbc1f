package com.ralberex.downloader.me.entry;

/**
 * An irregular verb of the word lists: the base form is the word, qk the past tense and qkpt the
 * past participle, each possibly "form1/form2".
 */
public class WordEntryIrregular extends WordEntry {
    public String qk = "";
    public String qkpt = "";

    public WordEntryIrregular() {
        super();
    }

    public String getQk() {
        return qk;
    }

    public void setQk(String qk) {
        this.qk = qk;
    }

    public String getQkpt() {
        return qkpt;
    }

    public void setQkpt(String qkpt) {
        this.qkpt = qkpt;
    }
}
