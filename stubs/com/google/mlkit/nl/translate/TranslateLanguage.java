/*
 * Stand-in for ML Kit translate (com.google.mlkit.nl.translate.TranslateLanguage): the language
 * codes the callers use (BCP-47 tags).
 */
package com.google.mlkit.nl.translate;

public final class TranslateLanguage {
    public static final String ENGLISH = "en";
    public static final String VIETNAMESE = "vi";

    private TranslateLanguage() {
    }
}
