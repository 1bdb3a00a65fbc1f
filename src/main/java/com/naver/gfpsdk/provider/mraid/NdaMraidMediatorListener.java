/*
 * Callbacks from the MRAID layer to the code hosting the ad: page load, close and unload, the ad's
 * MRAID requests (resize, expand, open, video, picture, calendar, orientation), errors tied to an
 * MraidCommand, and an isTwoPartExpandAd query.
 */
package com.naver.gfpsdk.provider.mraid;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface NdaMraidMediatorListener  {
    boolean isTwoPartExpandAd();
    void onPageLoaded();
    void onClose();
    void onResize(@NonNull Rect rect, boolean customClose);
    /**
     * Unlike the other URL callbacks, url may be null here.
     */
    void onExpand(@Nullable String url);
    void onOpen(@NonNull String url);
    void onPlayVideo(@NonNull String url);
    void onStorePicture(@NonNull String url);
    void onCreateCalendarEvent(@NonNull Map<String, String> parameters);
    void onSetOrientationProperties(boolean allowOrientationChange, @NonNull String forceOrientation);
    void notifyErrorEvent(String message, MraidCommand command);
    void unload();
}
