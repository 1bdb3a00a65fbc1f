package app.chat.game;

import com.elvetra.libs.practice.GamePracticeActivity;

/**
 * Posted when a question cannot be built (the word was not found in its example): the game skips
 * to the next question instead.
 */
public class RetryQuestionRunnable implements Runnable {
    public final GamePracticeActivity activity;

    public RetryQuestionRunnable(GamePracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GamePracticeActivity.goNext(activity);
    }
}
