package app.chat.util;

import android.media.MediaPlayer;

/**
 * Starts a word sound as soon as its player is prepared.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
