/*
 * Polls the music stream volume every 100 ms on a background scheduler and tells a listener when
 * the volume, as a percentage of the stream's maximum, has moved away from the last reported
 * value. start creates a single-thread scheduler that runs checkVolumeChanged at a fixed rate, and
 * stop shuts it down. The last reported percentage is kept across a stop, and the listener is
 * called on the scheduler's thread.
 */
package com.naver.gfpsdk.provider.mraid;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.util.NumberUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Monitor the volume of audio output interval.
 */
class AudioVolumeMonitor {

    private static final String LOG_TAG = "AudioVolumeMonitor";
    private static final double EPSILON = 0.01d;
    private static final int DEFAULT_MONITORING_INTERVAL = 100;

    @VisibleForTesting
    final OnVolumeChangeListener onVolumeChangeListener;

    @VisibleForTesting
    final AudioManager audioManager;

    @VisibleForTesting
    boolean isMonitoring;

    @VisibleForTesting
    ScheduledExecutorService scheduler;

    /**
     * Last percentage passed to the listener. It starts at 0.0, so the first poll reports any
     * nonzero volume, and stop does not reset it.
     */
    @VisibleForTesting
    double volume;

    AudioVolumeMonitor(@NonNull Context context, @NonNull OnVolumeChangeListener onVolumeChangeListener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.onVolumeChangeListener = onVolumeChangeListener;
    }

    @VisibleForTesting
    void checkVolumeChanged() {
        double currentVolume = getAudioVolumePercentage();
        GfpLogger.d(LOG_TAG, "volume : %s, currentVolume : %s", volume, currentVolume);

        // Values within EPSILON of each other count as unchanged, so tiny differences do not
        // trigger the listener.
        if (NumberUtils.equalsDouble(volume, currentVolume, EPSILON)) {
            return;
        }

        volume = currentVolume;
        onVolumeChangeListener.onVolumeChanged(currentVolume);
    }

    @VisibleForTesting
    double getAudioVolumePercentage() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Multiplying by 100d first makes the division floating-point: a level of 7 out of 15
        // gives about 46.67, not 0.
        return currentVolume * 100d / maxVolume;
    }

    void start() {
        // A second start while monitoring does nothing, so only one scheduler runs at a time.
        if (isMonitoring) {
            return;
        }

        isMonitoring = true;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(this::checkVolumeChanged, 0, DEFAULT_MONITORING_INTERVAL,
                TimeUnit.MILLISECONDS);
    }

    void stop() {
        isMonitoring = false;
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    interface OnVolumeChangeListener {
        void onVolumeChanged(double volume);
    }

}
