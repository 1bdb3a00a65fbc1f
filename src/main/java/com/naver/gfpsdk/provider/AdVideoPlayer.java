package com.naver.gfpsdk.provider;

/**
 * The app's content player, as the video ads see it.
 */
public interface AdVideoPlayer {

    void addPlayerCallback(PlayerCallback callback);

    void removePlayerCallback(PlayerCallback callback);

    /** Playback position of the content in milliseconds. */
    long getCurrentPosition();

    interface PlayerCallback {
        /** The content played to its end. */
        void onCompleted();
    }
}
