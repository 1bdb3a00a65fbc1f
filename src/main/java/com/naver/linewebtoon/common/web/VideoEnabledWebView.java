/*
 * Every load method first calls addJsInterfaceOnce, so the bridge is attached before the first
 * page whichever load method a caller uses.
 */
package com.naver.linewebtoon.common.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

/**
 * A {@link WebView} that registers a JavaScript interface before its first load and enables JavaScript
 * when a {@link WebChromeClient} is set.
 */
@SuppressWarnings("unused")
public class VideoEnabledWebView extends WebView {
	/**
	 * Guards addJsInterfaceOnce so the bridge is registered on the first load only and later loads
	 * skip registration.
	 */
	private boolean jsInterfaceAdded = false;

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void addJsInterfaceOnce() {
		if (jsInterfaceAdded == false) {
			addJavascriptInterface(new JavascriptBridge(), "_VideoEnabledWebView");
			jsInterfaceAdded = true;
		}
	}

	/**
	 * The bridge declares no methods, so scripts see the _VideoEnabledWebView name but have
	 * nothing to call on it.
	 */
	@SuppressWarnings("unused")
	public class JavascriptBridge {
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		addJsInterfaceOnce();
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
		addJsInterfaceOnce();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
	}

	@Override
	public void loadUrl(String url) {
		addJsInterfaceOnce();
		super.loadUrl(url);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		addJsInterfaceOnce();
		super.loadUrl(url, additionalHttpHeaders);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		getSettings().setJavaScriptEnabled(true);

		if (client instanceof VideoEnabledWebChromeClient) {
			VideoEnabledWebChromeClient videoChromeClient = (VideoEnabledWebChromeClient) client;
		}

		super.setWebChromeClient(client);
	}

}
