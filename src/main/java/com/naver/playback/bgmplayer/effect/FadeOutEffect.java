/*
 * StopEffect whose duration BgmPlayer uses to fade the volume out before stopping.
 */
package com.naver.playback.bgmplayer.effect;

public class FadeOutEffect extends StopEffect {
    public FadeOutEffect(long durationMillis) {
        super(durationMillis);
    }
}
