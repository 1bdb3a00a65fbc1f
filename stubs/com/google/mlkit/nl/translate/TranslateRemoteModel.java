/*
 * Stand-in for ML Kit translate (com.google.mlkit.nl.translate.TranslateRemoteModel): a translation
 * model for one language. None is ever reported as downloaded in this build.
 */
package com.google.mlkit.nl.translate;

public class TranslateRemoteModel {
    private final String language;

    private TranslateRemoteModel(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
