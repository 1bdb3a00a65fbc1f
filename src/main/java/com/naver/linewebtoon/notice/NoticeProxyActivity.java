/*
 * Routes a notice link to NoticeManager and finishes at once, so it never shows a screen of its
 * own. The link's last path segment picks the action. "list" opens the notice list. "doc" opens
 * the document named by the docId query parameter, and is skipped when that parameter is missing
 * or empty. Any other segment does nothing. prepare runs before either show call.
 */
package com.naver.linewebtoon.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;

@TrackingScreen("NoticePopUp")
public class NoticeProxyActivity extends Activity {

    private static final String PAGE_LIST = "list";
    private static final String PAGE_DOC = "doc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            String last = uri.getLastPathSegment();
            NoticeManager.getInstance().prepare(this);
            if (TextUtils.equals(last, PAGE_LIST)) {
                NoticeManager.getInstance().showNoticeList(this);
            } else if (TextUtils.equals(last, PAGE_DOC)) {
                String id = uri.getQueryParameter("docId");
                if (!TextUtils.isEmpty(id)) {
                    NoticeManager.getInstance().showNotice(this, id);
                }
            }
        }
        finish();
    }
}
