package app.chat.practice;

import com.elvetra.libs.practice.ListeningPracticeActivity;

/**
 * Plays the right-answer sound of the listening practice, if it was loaded.
 */
public class CorrectAnswerTask implements Runnable {
    public final ListeningPracticeActivity activity;

    public CorrectAnswerTask(ListeningPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        try {
            if (activity.rightSoundPlayer != null) activity.rightSoundPlayer.start();
        } catch (Exception e) {
            // the sound is only a cue; a player in a bad state is skipped
        }
    }
}
