package app.dictionary.screens;

import android.os.Handler;
import android.os.Message;

import com.vn.telveno.e.v.ui.WordDetailActivityNew;

/**
 * Plays the UK pronunciation when a sound result arrives for the word currently shown.
 */
public class UkSoundHandler implements Handler.Callback {
    public final WordDetailActivityNew wordDetail;

    public UkSoundHandler(WordDetailActivityNew wordDetail) {
        this.wordDetail = wordDetail;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (wordDetail.isFinishing() || wordDetail.wordDetail == null) return false;
        String key = msg.obj != null ? (String) msg.obj : "";
        // Ignore results for a word that is no longer shown
        if (key.equals(wordDetail.wordDetail.getSoundWord()) || key.equals(wordDetail.wordDetail.getWord())) {
            // what == 1 plays through ttsUk. Any other value plays on a new thread so the
            // handler's thread is not blocked.
            if (msg.what == 1) {
                wordDetail.ttsUk.speak(wordDetail.wordDetail.getSoundWord());
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        wordDetail.wordDetail.playSoundOnlyHandlerUK(wordDetail, wordDetail.ukHandler);
                    }
                }).start();
            }
        }
        return false;
    }
}
