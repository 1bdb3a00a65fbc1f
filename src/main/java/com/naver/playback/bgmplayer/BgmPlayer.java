/*
 * Wraps one MediaPlayer at a time behind the PlayerState machine. open goes to PREPARING, then
 * PLAYING once prepared. pause and resume switch between PLAYING and PAUSED, and stop or an error
 * leads to STOPPED. release leads to RELEASED, after which open returns early and changeState
 * ignores further states. Fades are a Runnable on a main-looper Handler that reposts itself every
 * 50 ms, setting volume from elapsed uptime. Callbacks check that their MediaPlayer is still the
 * current one, so events from a replaced or released player are dropped.
 */
package com.naver.playback.bgmplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.naver.playback.bgmplayer.effect.StartEffect;
import com.naver.playback.bgmplayer.effect.StopEffect;
import com.naver.playback.exception.PlaybackException;
import com.naver.linewebtoon.common.logger.AppLogger;

/**
 * Plays one looping background track at a time. A start effect fades the volume in after the
 * track is prepared; a stop effect fades it out before stopping. State changes and errors are
 * reported to the listener on the main thread.
 */
public class BgmPlayer {

    public interface PlayerListener {
        void onChangeState(PlayerState playerState);

        void onError(@Nullable PlaybackException playbackException);
    }

    /**
     * Delay between fade steps: a 1000 ms fade sets the volume at about 0, 50, …, 1000 ms, roughly
     * 21 times.
     */
    private static final long FADE_STEP_MILLIS = 50L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private PlayerListener playerListener;
    @Nullable
    private MediaPlayer mediaPlayer;
    private PlayerState state = PlayerState.IDLE;
    @Nullable
    private Runnable fadeRunnable;
    /**
     * True while a stop fade-out runs; pause then stops instead of pausing, and cancelFade resets
     * it.
     */
    private boolean stopPending;

    public BgmPlayer(Context context) {
        // Keeps the application context when there is one, so the player does not hold an Activity
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPlayerListener(@Nullable PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public PlayerState currentState() {
        return state;
    }

    /**
     * Drops the current track and starts the given one once it is prepared.
     */
    public void open(BgmSource source, @Nullable final StartEffect startEffect) {
        if (state == PlayerState.RELEASED) {
            return;
        }
        // The previous player and any fade are dropped first, so only one track exists at a time.
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setLooping(true);
            player.setDataSource(context, source.getUri());
            player.setOnPreparedListener(mp -> {
                // A player already replaced by a later open, or released, no longer equals
                // mediaPlayer and is ignored.
                if (mediaPlayer != mp) {
                    return;
                }
                // A start effect of zero duration acts like none: playback begins at full volume.
                if (startEffect != null && startEffect.getDurationMillis() > 0) {
                    // Starts silent so the fade from 0 to 1 begins at inaudible volume.
                    mp.setVolume(0f, 0f);
                    mp.start();
                    fade(0f, 1f, startEffect.getDurationMillis(), null);
                } else {
                    mp.setVolume(1f, 1f);
                    mp.start();
                }
                changeState(PlayerState.PLAYING);
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                releasePlayer();
                changeState(PlayerState.STOPPED);
                notifyError(new PlaybackException("bgm error", what, extra));
                return true;
            });
            changeState(PlayerState.PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup failure, such as a URI that setDataSource cannot open, releases the new
            // player and reports STOPPED with the error.
            AppLogger.d("bgm open failed : " + e);
            releasePlayer();
            changeState(PlayerState.STOPPED);
            notifyError(new PlaybackException("bgm open failed", e));
        }
    }

    /**
     * Stops at once, or after the fade-out of the stop effect.
     */
    public void stop(@Nullable StopEffect stopEffect) {
        final MediaPlayer player = mediaPlayer;
        if (player == null || state == PlayerState.STOPPED || state == PlayerState.RELEASED) {
            return;
        }
        // Only a playing track fades out; a paused or preparing one stops at once.
        if (stopEffect != null && stopEffect.getDurationMillis() > 0 && state == PlayerState.PLAYING) {
            fade(1f, 0f, stopEffect.getDurationMillis(), () -> {
                // The end action stops only if no open replaced the player during the fade.
                if (mediaPlayer == player) {
                    releasePlayer();
                    changeState(PlayerState.STOPPED);
                }
            });
            // Set after fade(), because fade calls cancelFade, which clears this flag.
            stopPending = true;
        } else {
            releasePlayer();
            changeState(PlayerState.STOPPED);
        }
    }

    public void pause() {
        MediaPlayer player = mediaPlayer;
        if (player == null || state != PlayerState.PLAYING) {
            return;
        }
        // Pausing during a stop fade-out finishes the stop at once, instead of leaving a
        // half-faded track paused.
        if (stopPending) {
            releasePlayer();
            changeState(PlayerState.STOPPED);
            return;
        }
        cancelFade();
        try {
            player.pause();
            // Volume is reset to full because resume does not set it, so a fade-in paused midway
            // resumes at normal loudness.
            player.setVolume(1f, 1f);
            changeState(PlayerState.PAUSED);
        } catch (IllegalStateException e) {
            AppLogger.d("bgm pause failed : " + e);
        }
    }

    public void resume() {
        MediaPlayer player = mediaPlayer;
        // Only a paused player resumes; a preparing one starts by itself once prepared.
        if (player == null || state != PlayerState.PAUSED) {
            return;
        }
        try {
            player.start();
            changeState(PlayerState.PLAYING);
        } catch (IllegalStateException e) {
            AppLogger.d("bgm resume failed : " + e);
        }
    }

    /**
     * The player cannot be used afterwards.
     */
    public void release() {
        releasePlayer();
        changeState(PlayerState.RELEASED);
        // Removes any fade step still queued on the handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void releasePlayer() {
        cancelFade();
        MediaPlayer player = mediaPlayer;
        // mediaPlayer is cleared before release, so late callbacks of the old player see a
        // mismatch and return. The state is left to the caller.
        mediaPlayer = null;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                AppLogger.d("bgm release failed : " + e);
            }
        }
    }

    private void fade(final float from, final float to, final long durationMillis, @Nullable final Runnable onEnd) {
        cancelFade();
        final long start = SystemClock.uptimeMillis();
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = mediaPlayer;
                if (player == null) {
                    return;
                }
                // The fraction is elapsed time over duration, capped at 1. For example, 500 ms
                // into a 2000 ms fade from 1 to 0 gives 0.25 and volume 0.75. Both callers pass a
                // duration above zero.
                float fraction = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) durationMillis);
                float volume = from + (to - from) * fraction;
                try {
                    player.setVolume(volume, volume);
                } catch (IllegalStateException e) {
                    // A player in an invalid state ends the fade without running onEnd.
                    return;
                }
                if (fraction < 1f) {
                    handler.postDelayed(this, FADE_STEP_MILLIS);
                } else {
                    // Cleared before onEnd so a cancelFade reached from onEnd, through
                    // releasePlayer, finds no runnable to remove.
                    fadeRunnable = null;
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }
            }
        };
        handler.post(fadeRunnable);
    }

    private void cancelFade() {
        stopPending = false;
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }
    }

    private void changeState(PlayerState newState) {
        // A repeated state is not reported again, and nothing is reported after RELEASED.
        if (state == PlayerState.RELEASED || state == newState) {
            return;
        }
        state = newState;
        if (playerListener != null) {
            playerListener.onChangeState(newState);
        }
    }

    /**
     * Not guarded by state, so an error is reported even after release.
     */
    private void notifyError(PlaybackException exception) {
        if (playerListener != null) {
            playerListener.onError(exception);
        }
    }
}
