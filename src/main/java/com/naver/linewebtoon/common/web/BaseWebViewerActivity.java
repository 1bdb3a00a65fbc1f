/*
 * Hosts an in-app web view for a URL taken from the launching intent. The URL and pathToClose come
 * from the query parameters of the intent's data URI, or else from extras of the same names, and
 * both survive recreation through the saved-state bundle. onCreate only reads that state and sets
 * a language cookie, so a subclass must set a layout with the webview, webviewer_container and
 * fullscreen_container ids and then call initWebView, which wires both inner clients and starts
 * the first load. ViewerWebViewClient sorts navigations into in-view loads, closes and external
 * launches, and ViewerChromeClient shares customView with onBackPressed and onStop.
 */
package com.naver.linewebtoon.common.web;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.base.BaseActivity;
import com.naver.linewebtoon.common.util.UrlSchemeHandler;
import com.naver.linewebtoon.common.widget.InAppWebView;
import com.naver.linewebtoon.util.ThemeUtils;
import com.tidee.ironservice.R;

public abstract class BaseWebViewerActivity extends BaseActivity {

	protected InAppWebView webView;

	private ViewGroup webViewerContainer;
	private FrameLayout fullscreenContainer;
	private ViewerChromeClient chromeClient;

	private String url;

	/**
	 * A URL that closes the activity when the page navigates to exactly this string; null means no
	 * such URL.
	 */
	private String pathToClose;

	/**
	 * Non-null only while a full-screen view from the page sits in fullscreenContainer;
	 * onBackPressed, onStop and onHideCustomView all test it.
	 */
	private View customView;

	private WebChromeClient.CustomViewCallback customViewCallback;

	@NonNull
	private String getRetryUrl() {
		// The dark retry page needs both the subclass to opt into a dark theme and the device to
		// be in dark mode; either alone gives the light page.
		if (isDarkTheme() && ThemeUtils.isDarkMode(this)) {
			return "file:///android_asset/webview_retry_dark.html";
		}
		return "file:///android_asset/webview_retry.html";
	}

	/**
	 * True only when the beforeClose query value is "true" in any case, for example
	 * "?beforeClose=TRUE". Opaque URIs such as mailto: make getQueryParameter throw, and that is
	 * logged and treated as false.
	 */
	protected static boolean isBeforeCloseUri(Uri uri) {
		try {
			return "true".equalsIgnoreCase(uri.getQueryParameter("beforeClose"));
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return false;
	}

	private void parseCurrentIntent() {
		parseIntent(getIntent());
	}

	protected String getUrl() {
		return url;
	}

	protected WebViewClient createWebViewClient() {
		return new ViewerWebViewClient();
	}

	/**
	 * Needs the content view already set, because every findViewById here would otherwise return
	 * null and the later calls would fail.
	 */
	protected void initWebView() {
		fullscreenContainer = findViewById(R.id.fullscreen_container);

		webViewerContainer = findViewById(R.id.webviewer_container);

		webView = findViewById(R.id.webview);
		webView.setWebViewClient(createWebViewClient());
		chromeClient = createChromeClient();
		webView.setWebChromeClient(chromeClient);

		WebSettings webSettings = webView.getSettings();

		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// onWebViewInit runs after the settings above and before the first load, so subclass
		// changes apply to the initial page.
		onWebViewInit();
		webView.loadPage(getUrl());

		if (isDarkTheme()) {
			webView.setBackgroundColor(ContextCompat.getColor(this, R.color.comb_white_grey1));
		}
	}

	protected ViewerChromeClient createChromeClient() {
		return new ViewerChromeClient();
	}

	protected void onWebViewInit() {
	}

	protected void finishActivity() {
		finish();
	}

	protected void onPageFinishedHook(WebView webView, String url) {
	}

	protected void onPageStartedHook(WebView webView, String url, Bitmap bitmap) {
	}

	protected void onReceivedTitleHook(WebView view, String title) {
	}

	/**
	 * The activity still finishes when beforeClose is set, even if no app took the intent, because
	 * the failure is only logged.
	 */
	protected void openExternalIntent(Intent intent, boolean beforeClose) {
		try {
			startActivity(intent);
		} catch (Exception e) {
			AppLogger.error(e);
		}
		if (beforeClose) {
			finish();
		}
	}

	/**
	 * A data URI takes precedence over extras. Even when UrlSchemeHandler consumes the URI and the
	 * activity finishes, url and pathToClose have already been read.
	 */
	protected void parseIntent(Intent intent) {
		Uri data = intent.getData();
		if (data != null) {
			url = data.getQueryParameter("url");
			pathToClose = data.getQueryParameter("pathToClose");
			if (UrlSchemeHandler.handleUri(this, data)) {
				finish();
			}
		} else {
			url = intent.getStringExtra("url");
			pathToClose = intent.getStringExtra("pathToClose");
		}
	}

	protected void restoreState(Bundle savedInstanceState) {
		url = savedInstanceState.getString("url");
		pathToClose = savedInstanceState.getString("pathToClose");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns true for every mailto: URL even when no mail app exists, so the web view never tries
	 * to load it itself.
	 */
	protected boolean handleMailto(WebView webView, String url) {
		if (url.startsWith("mailto:")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AppLogger.error(e);
			}
			return true;
		}
		return false;
	}

	protected boolean isDarkTheme() {
		return false;
	}

	/**
	 * Back first collapses a full-screen view, then steps back through page history, and only then
	 * calls finishActivity, which subclasses may override.
	 */
	@Override
	public void onBackPressed() {
		if (customView != null && chromeClient != null) {
			chromeClient.onHideCustomView();
		} else if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finishActivity();
		}
	}

	public void onClickClose(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			parseCurrentIntent();
		} else {
			restoreState(savedInstanceState);
		}

		// Cookies are enabled before any page loads, and the content language is sent as a
		// contentLanguage cookie for the listed domain.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String languageString = "contentLanguage=" + getContentLanguage().getLanguage();
		cookieManager.setCookie(".comics.example", languageString);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.getSettings().setBuiltInZoomControls(true);
		// Detach the web view from its container before destroying it
		if (webViewerContainer != null) {
			webViewerContainer.removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putString("pathToClose", pathToClose);
	}

	/**
	 * Leaving the screen collapses any full-screen view and shows the web view again, so the page
	 * never returns with the overlay still up; loading stops on every stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (customView != null) {
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			fullscreenContainer.removeView(customView);
			fullscreenContainer.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			customView = null;
		}
		webView.stopLoading();
	}

	private class ViewerChromeClient extends WebChromeClient {

		@Override
		public View getVideoLoadingProgressView() {
			return LayoutInflater.from(BaseWebViewerActivity.this).inflate(R.layout.video_loading, null);
		}

		@Override
		public void onHideCustomView() {
			// Returns early when nothing is shown, so repeated calls from back presses do nothing.
			if (customView == null) {
				return;
			}

			customView.setVisibility(View.GONE);
			fullscreenContainer.removeView(customView);
			customView = null;
			fullscreenContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			if (isFinishing()) {
				return true;
			}
			new AlertDialog.Builder(BaseWebViewerActivity.this)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			if (isFinishing()) {
				return true;
			}
			// The cancelable dialog answers the page on every way out: OK confirms, while Cancel,
			// back or tapping outside cancel, so confirm() in the page returns false.
			new AlertDialog.Builder(BaseWebViewerActivity.this)
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					})
					.show();

			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			onReceivedTitleHook(view, title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view is shown at a time, so a second request is refused at once
			// through its own callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			fullscreenContainer.addView(view, layoutParams);
			customView = view;
			customViewCallback = callback;
			webView.setVisibility(View.GONE);
			fullscreenContainer.setVisibility(View.VISIBLE);
			fullscreenContainer.bringToFront();
		}
	}

	private class ViewerWebViewClient extends WebViewClient {

		/**
		 * Time of the last external launch, used to drop non-network URLs that arrive less than a
		 * second after it.
		 */
		private long lastLaunchTime = 0;

		private void launchViewIntent(Uri data) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(data);
			boolean beforeClose = isBeforeCloseUri(data);
			openExternalIntent(i, beforeClose);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			AppLogger.debug("onLoadResource %s", url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The retry page stands in for the failed one, so the hook, which keeps the shown url, skips it.
			if (!TextUtils.equals(url, getRetryUrl())) {
				onPageFinishedHook(view, url);
			}

			// When the view now shows the retry page, history is cleared so back cannot return to
			// the failed page and instead finishes the activity.
			if (webView != null && TextUtils.equals(webView.getUrl(), getRetryUrl())) {
				webView.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			onPageStartedHook(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			AppLogger.warn("onReceivedError(%d) on %s. %s", errorCode, failingUrl, description);
			// Any load error replaces the content with the local retry page in the same view.
			view.loadUrl(getRetryUrl());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		/**
		 * The checks run in order and the first match wins. Close URLs and file URLs never load,
		 * mailto and scheme URLs go elsewhere, and only unmatched network URLs reach the default
		 * handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.endsWith("/close")) {
				finish();
				return true;
			}
			if (TextUtils.equals(url, pathToClose)) {
				finish();
				return true;
			}

			Uri uri = Uri.parse(url);
			// File URLs are always consumed. Only the /android_asset/retry path acts, recreating
			// the activity, which restores url from saved state and loads it again.
			if ("file".equals(uri.getScheme())) {
				if ("/android_asset/retry".equals(uri.getPath())) {
					recreate();
				}
				return true;
			}

			if (handleMailto(view, url)) {
				return true;
			}

			if (webView != null && webView.isAppUrl(url)) {
				webView.loadPage(url);
				return true;
			}

			if (UrlSchemeHandler.handleUrl(BaseWebViewerActivity.this, url)) {
				return true;
			}

			// This close URL clears history and reloads the activity's starting url, so back
			// cannot reach the dialog pages.
			if (webView != null && url.contains(".facebook.com/dialog/return/close")) {
				webView.clearHistory();
				webView.loadUrl(BaseWebViewerActivity.this.url);
				return true;
			}

			// Non-network URLs open in another app at most once per second: a launch at 0 ms
			// blocks one at 600 ms, and one at 1200 ms goes through.
			if (!URLUtil.isNetworkUrl(url)) {
				long current = System.currentTimeMillis();
				if (current - lastLaunchTime < 1000) {
					return true;
				}
				lastLaunchTime = current;
				launchViewIntent(uri);
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

	}

}
