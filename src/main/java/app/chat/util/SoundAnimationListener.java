package app.chat.util;

import android.view.animation.Animation;

/**
 * Listener of the list's fade-in. The animation's fill-after keeps the end state, so no step is
 * needed at either end.
 */
public class SoundAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
