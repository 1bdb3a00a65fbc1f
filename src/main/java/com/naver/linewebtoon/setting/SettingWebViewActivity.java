/*
 * Shows one legal or settings web page inside an InAppWebView. The page is chosen by a label
 * naming a SettingWebViewItems constant. onCreate takes label and url from a deep-link URI's
 * query, from intent extras, or from saved state, then resolves a missing url to the item's
 * default page. WebClient takes over every navigation and swaps failed loads for a bundled retry
 * page. ChromeClient turns JavaScript alerts and confirms into dialogs. The back key walks the
 * page history before leaving.
 */
package com.naver.linewebtoon.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.network.UrlHelper;
import com.naver.linewebtoon.common.tracking.ga.ScreenNameProvider;
import com.naver.linewebtoon.common.widget.InAppWebView;
import com.naver.linewebtoon.util.ThemeUtils;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

public class SettingWebViewActivity extends RxOrmBaseActivity implements ScreenNameProvider {
	/**
	 * Each item pairs a title string resource with an analytics screen name used in onResume.
	 */
	public enum SettingWebViewItems {
		TERMS(R.string.preference_terms_of_use, "Terms of Use"), 
		PRIVACY(R.string.preference_privacy_policy, "Privacy Policy"), 
		PERSONAL(R.string.preference_agree_management, "Personal Data Settings"), 
		RIGHTS(R.string.ccpa_privacy_rights, "Privacy Rights"), 
		IMPRINT(R.string.preference_fr_imprint, null),
		LICENSE(R.string.preference_opensource, "Open Source License"),
		CHILDRENPP(R.string.coppa_children_privacy_policy, "Children Privacy Policy");

		private final int titleResId;
		private final String screenName;
	
		private SettingWebViewItems(int titleResId, String screenName) {
			this.titleResId = titleResId;
			this.screenName = screenName;
		}

		/**
		 * Case-insensitive match on the constant name, so "terms" and "TERMS" both give TERMS.
		 * Null or unknown names give null, and onCreate then finishes.
		 */
		public static SettingWebViewItems findBySettingWebviewItem(String name) {
			for (SettingWebViewItems strView : values()) {
				if (strView.name().equalsIgnoreCase(name)) {
					return strView;
				}
			}
			return null;
		}
	
		public int getTitleResId() {
			return titleResId;
		}
		public String getScreenName() {
			return screenName;
		}
	}

	private class ChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			// No dialog is built once the activity is finishing. Returning true still claims the
			// alert as handled.
			if(isFinishing()){
				return true;
			}

			// The alert cannot be cancelled, so the page continues only after OK confirms the
			// result.
			new AlertDialog.Builder(SettingWebViewActivity.this)
			.setMessage(message)
			
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
			.show();
			
			return true;

		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

			if(isFinishing()){
				return true;
			}

			// A cancelable confirm. Dismissing with back runs the cancel listener, so the page's
			// confirm() gets false exactly as with the Cancel button.
			new AlertDialog.Builder(SettingWebViewActivity.this)
			.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			})
			.show();
			return true;

		}
	}
	private class WebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Once the retry page has loaded, history is cleared. canGoBack then turns false, and
			// the back key leaves the activity instead of returning to the page that failed.
			if (view != null) {
				String viewUrl = view.getUrl();
				if (TextUtils.equals(viewUrl, getRetryUrl())) {
					view.clearHistory();
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error replaces the content with the bundled retry page, dark or light to
			// match the theme.
			view.loadUrl(getRetryUrl());
		}
		
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every branch, including a caught exception, returns true, so the WebView never
			// follows a link by itself. Pages change only through the explicit loadUrl, loadPage
			// or recreate calls below.
			try {
				Uri uri = Uri.parse(url);
				if("file".equals(uri.getScheme())) {
					String path = uri.getPath();
					// A link to the asset path /android_asset/retry rebuilds the activity. It
					// saves state and runs onCreate again with that bundle, reloading the same
					// label and url.
					if("/android_asset/retry".equals(path)) {
						// recreate activity if received retry event
						recreate();
						
						GaTracker.trackEvent("Settings", "Retry");

					}
				} else if(url.startsWith("linewebtoon://")){
					// App deep links and mailto links leave the WebView for whichever activity
					// handles the intent. If none exists, startActivity throws and the catch logs
					// it.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				} else if(url.startsWith("mailto:")){
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(intent);
					return true;
				} else if(webView != null && webView.isAppUrl(url)) {
					// URLs that the InAppWebView accepts as app URLs go through loadPage, the same
					// call onCreate uses for the first page.
					webView.loadPage(url);
					return true;
				} else {
					// append info to help feedback
					if(url.startsWith(UrlHelper.getUrl(R.id.setting_help_feedback_prefix)) && !url.contains("neloInstallId")) {
						// Feedback links under the help prefix get the neloInstallId parameter,
						// joined with "&": "prefix?x=1" becomes "prefix?x=1&neloInstallId=…". The
						// contains check stops a second copy from being added.
						url = url + "&neloInstallId=" + com.nhncorp.nelo2.android.m.a();
					}
					view.loadUrl(url);
					return true;
				}
			} catch(Exception e) {
				AppLogger.error(e);
			}
			return true;
		}
	}

	/**
	 * These open helpers pass only the label extra. url stays empty, so onCreate resolves the page
	 * through TermsPageHelper, and textZoom defaults to 100.
	 */
	public static void openChildrenPrivacyPolicy(@NonNull Context context) {
		Intent intent = new Intent(context, SettingWebViewActivity.class);
		intent.putExtra("label", SettingWebViewItems.CHILDRENPP.name());
		context.startActivity(intent);
	}

	public static void openPrivacyPolicy(@NonNull Context context) {
		Intent intent = new Intent(context, SettingWebViewActivity.class);
		intent.putExtra("label", SettingWebViewItems.PRIVACY.name());
		context.startActivity(intent);
	}

	public static void openPrivacyRights(@NonNull Context context) {
		Intent intent = new Intent(context, SettingWebViewActivity.class);
		intent.putExtra("label", SettingWebViewItems.RIGHTS.name());
		context.startActivity(intent);
	}

	public static void openTerms(@NonNull Context context) {
		Intent intent = new Intent(context, SettingWebViewActivity.class);
		intent.putExtra("label", SettingWebViewItems.TERMS.name());
		context.startActivity(intent);
	}

	private InAppWebView webView;
	/**
	 * The URL onCreate first loads, after defaults are applied. In-page navigation only reassigns
	 * the local parameter in WebClient, so recreation reloads this starting page.
	 */
	private String url;
	private String label;
	private ViewGroup container;
	private SettingWebViewItems webViewItem;
	/**
	 * Text zoom percentage, 100 by default. Only the extra-based launch and saved state change it,
	 * so a deep link always gets 100.
	 */
	private int textZoom = 100;

	@Override
	protected boolean shouldShowActionBar() {
		return false;
	}

	@Override
	protected boolean shouldShowLoginButton() {
		return false;
	}

	@Override
	protected boolean shouldShowSearch() {
		return false;
	}

	@Override
	protected boolean shouldShowNavigation() {
		return false;
	}

	@Override
	@NonNull
	public String getScreenName() {
		// Only four items have dedicated names. IMPRINT, LICENSE and CHILDRENPP all report
		// "SettingWebviewer".
		switch (webViewItem) {
			case TERMS:
				return "WebvToU";
			case PRIVACY:
				return "WebvPP";
			case PERSONAL:
				return "WebvPesonalData";
            case RIGHTS:
                return "CCPAPrivacyRights";
			default:
				return "SettingWebviewer";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean linkedUrl = false;
		// On a fresh launch, a data URI means an external deep link. linkedUrl marks that case so
		// its url can be vetted below. Otherwise the values come from extras.
		if (savedInstanceState == null) {
			Uri uri = getIntent().getData();
			if(uri != null) {
				label = uri.getQueryParameter("label");
				url = uri.getQueryParameter("url");
				linkedUrl = true;
			} else {
				Intent intent = getIntent();
				label = intent.getStringExtra("label");
				url = intent.getStringExtra("url");
				textZoom = intent.getIntExtra("textZoom",100);
			}
		} else {
			label = savedInstanceState.getString("label");
			url = savedInstanceState.getString("url");
			textZoom = savedInstanceState.getInt("textZoom");
		}

		setContentView(R.layout.activity_setting_web_view);

		webView = (InAppWebView) findViewById(R.id.setting_web_view);

		// Only deep-linked URLs are vetted. One that is not an app URL is discarded and the
		// label's default page loads instead. URLs from extras are used as given.
		if (linkedUrl && !TextUtils.isEmpty(url) && !webView.isAppUrl(url)) {
			url = null;
		}

		webViewItem = SettingWebViewItems.findBySettingWebviewItem(label);
		// A link with no known label names no page to show.
		if (webViewItem == null) {
			finish();
			return;
		}
		// An empty url is filled with the item's page. LICENSE has no case here, so its url must
		// come from the launch.
		if(TextUtils.isEmpty(url)) {
			switch (webViewItem) {
			case TERMS:
				url = TermsPageHelper.getTermsOfServiceUrl();
				break;
			case PRIVACY:
				url = TermsPageHelper.getPrivacyPolicyUrl();
				break;
			case PERSONAL:
				url = TermsPageHelper.getConsentManagementUrl();
				break;
            case RIGHTS:
                url = TermsPageHelper.getPrivacyRightsUrl();
                break;
            case IMPRINT:
            	url = TermsPageHelper.getImprintUrl();
            	break;
		    case CHILDRENPP:
				url = TermsPageHelper.getChildrenPrivacyPolicyUrl();
			default:
				break;
			}
		}

		// Both clients are installed before the first loadPage, so that load's errors and links
		// already go through WebClient.
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new ChromeClient());
		WebSettings webSettings = webView.getSettings();
		// setMixedContentMode exists only from API 21, hence the version check.
		webSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// Kept so onDestroy can detach the web view from its parent before destroying it.
		container = (ViewGroup)this.findViewById(R.id.setting_webview_container);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setTextZoom(textZoom);

		setTitle(webViewItem.getTitleResId());

		// load target url
		webView.loadPage(url);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The web view is removed from its container and emptied of children before destroy, then
		// the field is nulled. WebClient checks webView for null before using it.
		super.onDestroy();
		webView.getSettings().setBuiltInZoomControls(true);
		if (container != null) {
			container.removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history. Only when there is nothing to go back to does
		// the key reach the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null screen name, as IMPRINT has, sends no tracking call.
		if (webViewItem.getScreenName() != null) {
			com.nhncorp.nstatlog.ace.a.a().l(webViewItem.getScreenName());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putString("label", label);
		//webviewpop zoom
		outState.putInt("textZoom", textZoom);
	 }

	@NonNull
	private String getRetryUrl() {
		// onPageFinished compares the loaded URL with this same value. Both calls must see the
		// same theme for history to be cleared.
		if(ThemeUtils.isDarkMode(this)) {
			return "file:///android_asset/webview_retry_dark.html";
		} else {
			return "file:///android_asset/webview_retry.html";
		}
	}
}
