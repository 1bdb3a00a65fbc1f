package app.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import app.chat.net.AppSettings;

/**
 * Plays a prepared sound at the volume chosen in the settings, then sends empty message 0 to the
 * handler.
 */
public class PreparedStarter implements MediaPlayer.OnPreparedListener {
    public final Handler handler;
    public final Context context;

    public PreparedStarter(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        float volume = AppSettings.getSoundVolume(context);
        mp.setVolume(volume, volume);
        mp.start();
        handler.sendEmptyMessage(0);
    }
}
