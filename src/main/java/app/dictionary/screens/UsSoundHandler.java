package app.dictionary.screens;

import android.os.Handler;
import android.os.Message;

import com.vn.telveno.e.v.ui.WordDetailActivityNew;

/**
 * Plays the US pronunciation when a sound result arrives for the word currently shown.
 */
public class UsSoundHandler implements Handler.Callback {
    public final WordDetailActivityNew wordDetail;

    public UsSoundHandler(WordDetailActivityNew wordDetail) {
        this.wordDetail = wordDetail;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (wordDetail.isFinishing() || wordDetail.detail == null) return false;
        String key = msg.obj != null ? (String) msg.obj : "";
        // Ignore results for a word that is no longer shown
        if (key.equals(wordDetail.detail.getSoundWord()) || key.equals(wordDetail.detail.getWord())) {
            // what == 1 plays through usPlayer. Any other value plays on a new thread so the
            // handler's thread is not blocked.
            if (msg.what == 1) {
                wordDetail.usPlayer.playSound(wordDetail.detail.getSoundWord());
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        wordDetail.detail.playSoundOnlyHandlerUS(wordDetail, wordDetail.usSoundFlag);
                    }
                }).start();
            }
        }
        return false;
    }
}
