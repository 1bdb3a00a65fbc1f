package app.chat.util;

import android.media.MediaPlayer;

/**
 * Holds the player for online word sounds. Code that touches it locks on the literal
 * "MediaplayerManager".
 */
public class MediaPlayerManager {
    public static MediaPlayer player;
}
