package app.chat.game;

import android.os.Handler;
import android.os.Message;

import com.elvetra.libs.practice.GamePracticeActivity;

/**
 * Called when the current word's sound is ready. In the voice game (mode 1) the question is the
 * sound, so it is played at once.
 */
public class SoundPreloadCallback implements Handler.Callback {
    public final GamePracticeActivity activity;

    public SoundPreloadCallback(GamePracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing() || activity.mode != 1 || activity.currentWord == null) return false;
        // A late answer for an earlier question is ignored; one that names no word is for this one.
        String word = msg.obj != null ? (String) msg.obj : activity.currentWord.getWord();
        if (word.equals(activity.currentWord.getWord()) || word.equals(activity.currentWord.getSoundWord())) {
            GamePracticeActivity.playQuestionSound(activity);
        }
        return false;
    }
}
