/*
 * Stand-in for ML Kit translate (com.google.mlkit.nl.translate.Translator). The on-device engine is
 * not available here: the model download and every translation fail through the returned Task, so
 * the caller's own failure path (online translation) runs.
 */
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;

public interface Translator {
    Task<Void> downloadModelIfNeeded();

    Task<String> translate(String text);

    /** Releases the translator; the stand-in holds no model. */
    void close();
}
