package com.naver.gfpsdk.provider;

import com.naver.gfpsdk.NonLinearAdInfo;
import com.naver.gfpsdk.VideoMediaInfo;

/**
 * Controls the playback of a loaded video ad.
 */
public interface AdVideoPlayerController {
    String getLoudnessInfo();

    VideoMediaInfo getVideoMediaInfo();

    NonLinearAdInfo getNonLinearAdInfo();

    void start();

    void pause();

    void resume();

    void showOverlayUi();

    void hideOverlayUi();
}
