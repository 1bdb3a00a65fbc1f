package com.naver.playback.bgmplayer.effect;

/**
 * Applied when a track stops; the volume falls over the duration before the stop.
 */
public abstract class StopEffect {
    private final long durationMillis;

    protected StopEffect(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public long getDurationMillis() {
        return durationMillis;
    }
}
