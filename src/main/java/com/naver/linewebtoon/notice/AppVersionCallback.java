package com.naver.linewebtoon.notice;

/**
 * Receives the latest app version the service offers.
 */
public interface AppVersionCallback {
    void onVersionUnknown();

    void onVersionLoaded(String targetUrl, String appVersion);
}
