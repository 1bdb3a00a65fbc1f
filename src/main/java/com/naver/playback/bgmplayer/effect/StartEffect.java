package com.naver.playback.bgmplayer.effect;

/**
 * Applied when a track starts; the volume rises over the duration.
 */
public abstract class StartEffect {
    private final long durationMillis;

    protected StartEffect(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public long getDurationMillis() {
        return durationMillis;
    }
}
