/*
 * Holds one entry of WebtoonTranslationStatus's language list as a mutable bean; each field has a
 * plain getter and setter with no checks, so a field never set stays null or 0.
 */
package com.naver.linewebtoon.episode.list.model;

/**
 * A language a webtoon is fan-translated into, with the team and its episode count.
 */
public class TranslatedLanguageInfo {

    /**
     * Together with teamVersion, languageCode is what the repository's translated title and
     * episode requests take to pick one translation.
     */
    private String languageCode;
    private String languageName;
    private int teamVersion;
    private int translatedEpisodeCount;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public int getTeamVersion() {
        return teamVersion;
    }

    public void setTeamVersion(int teamVersion) {
        this.teamVersion = teamVersion;
    }

    public int getTranslatedEpisodeCount() {
        return translatedEpisodeCount;
    }

    public void setTranslatedEpisodeCount(int translatedEpisodeCount) {
        this.translatedEpisodeCount = translatedEpisodeCount;
    }
}
