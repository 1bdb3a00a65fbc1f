/*
 * Stand-in for ML Kit translate (com.google.mlkit.nl.translate.Translation). The translator it
 * hands out has no model: downloading it and translating with it both fail.
 */
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(final TranslatorOptions options) {
        return new Translator() {
            @Override
            public Task<Void> downloadModelIfNeeded() {
                // Fails at once with IllegalStateException, whereas ML Kit's translator would
                // fetch the model here.
                return Tasks.forException(new IllegalStateException(
                        "Translation model " + options.getSourceLanguage() + "-" + options.getTargetLanguage()
                                + " cannot be downloaded: on-device translation is not available"));
            }

            @Override
            public Task<String> translate(String text) {
                return Tasks.forException(new IllegalStateException(
                        "Translation model " + options.getSourceLanguage() + "-" + options.getTargetLanguage()
                                + " is not downloaded"));
            }

            @Override
            public void close() {
            }
        };
    }
}
