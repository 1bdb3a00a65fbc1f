package com.naver.gfpsdk.provider;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.VideoAdRenderingSettings;
import com.naver.gfpsdk.model.type.LinearAdType;

/**
 * What a video ad request asks of the adapters: the app's player, the container for the ad's UI,
 * rendering settings and when the ad plays.
 */
public final class VideoAdapterParam {
    private final AdVideoPlayer adVideoPlayer;
    private final FrameLayout adUiContainer;
    private final VideoAdRenderingSettings renderingSettings;
    private final LinearAdType linearAdType;

    public VideoAdapterParam(@NonNull AdVideoPlayer adVideoPlayer, @NonNull FrameLayout adUiContainer,
                             @NonNull VideoAdRenderingSettings renderingSettings,
                             @NonNull LinearAdType linearAdType) {
        this.adVideoPlayer = adVideoPlayer;
        this.adUiContainer = adUiContainer;
        this.renderingSettings = renderingSettings;
        this.linearAdType = linearAdType;
    }

    public AdVideoPlayer getAdVideoPlayer() {
        return adVideoPlayer;
    }

    public FrameLayout getAdUiContainer() {
        return adUiContainer;
    }

    public VideoAdRenderingSettings getRenderingSettings() {
        return renderingSettings;
    }

    public LinearAdType getLinearAdType() {
        return linearAdType;
    }
}
