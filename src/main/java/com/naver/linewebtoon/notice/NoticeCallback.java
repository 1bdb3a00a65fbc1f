package com.naver.linewebtoon.notice;

/**
 * Receives the latest notice; null when there is none or it could not be loaded.
 */
public interface NoticeCallback {
    void onNoticeLoaded(Notice notice);
}
