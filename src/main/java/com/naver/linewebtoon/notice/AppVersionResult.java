package com.naver.linewebtoon.notice;

/**
 * The newest version of the app and where to get it.
 */
public class AppVersionResult {

    private String appVersion;
    private String targetUrl;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
