/*
 * States BgmPlayer reports to its listener; RELEASED is final.
 */
package com.naver.playback.bgmplayer;

public enum PlayerState {
    IDLE,
    PREPARING,
    PLAYING,
    PAUSED,
    STOPPED,
    RELEASED
}
