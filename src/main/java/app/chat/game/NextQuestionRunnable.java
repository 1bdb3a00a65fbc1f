package app.chat.game;

import com.elvetra.libs.practice.GamePracticeActivity;

/**
 * Moves the game on to the next question once the answer has been shown.
 */
public class NextQuestionRunnable implements Runnable {
    public final GamePracticeActivity activity;

    public NextQuestionRunnable(GamePracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // goNext itself returns when the screen is finishing.
        GamePracticeActivity.goNext(activity);
    }
}
