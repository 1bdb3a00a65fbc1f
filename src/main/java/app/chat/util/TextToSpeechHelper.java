/*
 * The engine is built on the application context with this helper as its init listener, and onInit
 * then sets the locale, so speech works only after that callback. Blank or null text is dropped,
 * and each spoken text flushes whatever was still queued. After shutdownTts, which release and
 * later calls share, the engine is gone and speak does nothing.
 */
package app.chat.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks words with the device's text-to-speech engine in one locale (US English unless given).
 * Text asked for before the engine is ready is not spoken.
 */
public class TextToSpeechHelper implements TextToSpeech.OnInitListener {
    public final Locale locale;
    public TextToSpeech tts;
    public boolean ready = false;

    public TextToSpeechHelper(Context context) {
        this(context, Locale.US);
    }

    public TextToSpeechHelper(Context context, Locale locale) {
        this.locale = locale;
        this.tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && tts != null) {
            int result = tts.setLanguage(locale);
            // Every other result of setLanguage, such as the language or country being available,
            // counts as ready.
            ready = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
        }
    }

    public void speak(String text) {
        if (!ready || tts == null || text == null || text.trim().equals("")) {
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "word");
    }

    public void play(String text) {
        speak(text);
    }

    public void shutdownTts() {
        ready = false;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    public void release() {
        shutdownTts();
    }
}
