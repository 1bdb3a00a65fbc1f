package com.ralberex.downloader.me.entry;

/**
 * One row of a search result or of the recent-search list: the word, its short meaning and
 * pronunciation, and the dictionary it comes from (0 English-Vietnamese, 1 Vietnamese-English).
 */
public class WordEntrySearch {
    public String word = "";
    public String mean = "";
    public String pro = "";
    public int type = 0;

    public WordEntrySearch() {
        super();
    }

    public WordEntrySearch(String word, String mean, String pro, int type) {
        super();
        this.word = word;
        this.mean = mean;
        this.pro = pro;
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
