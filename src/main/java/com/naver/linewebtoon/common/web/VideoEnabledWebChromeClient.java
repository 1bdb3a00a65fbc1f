package com.naver.linewebtoon.common.web;

import android.webkit.WebChromeClient;

/**
 * The chrome client VideoEnabledWebView recognises as the one for pages with video.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
}
