package app.chat.util;

import android.media.MediaPlayer;

/**
 * Swallows a playback error of a word sound: the sound is simply not heard, and no completion
 * follows.
 */
public class ErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
}
