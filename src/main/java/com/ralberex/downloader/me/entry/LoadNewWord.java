package com.ralberex.downloader.me.entry;

/**
 * Implemented by the screens that show a word's details, so a tapped word in a tab can be looked
 * up there.
 */
public interface LoadNewWord {
    void loadNewWord(String word, boolean isAnhViet, boolean addToHistory);
}
