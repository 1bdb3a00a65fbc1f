package com.naver.linewebtoon.title.translation.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the translation language request. The list is mutable: the titles screen puts its
 * "all" entry in front of it.
 */
public class TranslationLanguageResult {

    private List<TranslationLanguage> languages = new ArrayList<>();

    public List<TranslationLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<TranslationLanguage> languages) {
        this.languages = languages == null ? new ArrayList<>() : new ArrayList<>(languages);
    }
}
