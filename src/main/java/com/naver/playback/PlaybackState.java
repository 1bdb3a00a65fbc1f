package com.naver.playback;

/**
 * State of a {@link Playback}. It is parcelled by ordinal, so new constants go at the end.
 */
public enum PlaybackState {
    IDLE,
    PREPARING,
    PLAYING,
    PAUSED,
    STOPPED,
    COMPLETED,
    ERROR
}
