package app.chat.practice;

import com.elvetra.libs.practice.ListeningPracticeActivity;

/**
 * Plays the wrong-answer sound of the listening practice, if it was loaded.
 */
public class WrongAnswerTask implements Runnable {
    public final ListeningPracticeActivity activity;

    public WrongAnswerTask(ListeningPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        try {
            if (activity.failSoundPlayer != null) activity.failSoundPlayer.start();
        } catch (Exception e) {
            // the sound is only a cue; a player in a bad state is skipped
        }
    }
}
