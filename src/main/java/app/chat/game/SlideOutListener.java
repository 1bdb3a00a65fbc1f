package app.chat.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.elvetra.libs.practice.GamePracticeActivity;

/**
 * Runs when the answered question has slid out to the left: the next question is drawn and slides
 * in from the right.
 */
public class SlideOutListener extends AnimatorListenerAdapter {
    public final GamePracticeActivity activity;

    public SlideOutListener(GamePracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.isFinishing()) return;
        // The property animator keeps this listener, so it is removed before the slide in.
        activity.questionContainer.animate().setListener(null);
        activity.showQuestion();
        activity.questionContainer.setTranslationX(activity.questionContainer.getWidth());
        activity.questionContainer.animate().translationX(0);
    }
}
