/*
 * Holds the notices list of a response; it may be null, which NoticeManager treats as no notice.
 */
package com.naver.linewebtoon.notice;

import java.util.List;

/**
 * The service's notices, newest first.
 */
public class NoticeListResult {

    private List<Notice> noticeList;

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }
}
