/*
 * StartEffect whose duration BgmPlayer uses to fade the volume in.
 */
package com.naver.playback.bgmplayer.effect;

public class FadeInEffect extends StartEffect {
    public FadeInEffect(long durationMillis) {
        super(durationMillis);
    }
}
