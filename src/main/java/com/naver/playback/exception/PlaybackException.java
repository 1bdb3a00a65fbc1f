package com.naver.playback.exception;

/**
 * A player error; what is the MediaPlayer error code, extra its detail code.
 */
public class PlaybackException extends Exception {
    private final int what;
    private final int extra;

    public PlaybackException(String message, int what, int extra) {
        super(message);
        this.what = what;
        this.extra = extra;
    }

    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
        this.what = 0;
        this.extra = 0;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }
}
