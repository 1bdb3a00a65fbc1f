package com.naver.gfpsdk;

/**
 * Hears how each tracking call ended.
 */
interface EventUrlLogListener {
    void onSuccessToLogEvent(String eventUrl);

    void onFailedToLogEvent(String eventUrl, String message);
}
