package com.naver.linewebtoon.episode.list.model;

import java.util.List;

/**
 * The fan translations of one webtoon, one entry a language.
 */
public class WebtoonTranslationStatus {

    private List<TranslatedLanguageInfo> languageList;

    public List<TranslatedLanguageInfo> getLanguageList() {
        return languageList;
    }

    public void setLanguageList(List<TranslatedLanguageInfo> languageList) {
        this.languageList = languageList;
    }
}
