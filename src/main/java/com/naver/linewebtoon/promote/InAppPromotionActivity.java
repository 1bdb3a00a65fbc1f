/*
 * Shows a promotion web page in a popup-styled web viewer and turns certain in-page links into app
 * actions. createIntent packs url, promotionName and muteDays as extras. The parseIntent and
 * restoreState overrides read the last two back, and onSaveInstanceState writes them so they
 * survive recreation. Every resume loads getUrl, which tags the page with the Android platform
 * parameter. handleMailto intercepts three kinds of link: muteClose (mute, then close), account
 * and login.
 */
package com.naver.linewebtoon.promote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.naver.linewebtoon.auth.AuthType;
import com.naver.linewebtoon.auth.FacebookLoginActivity;
import com.naver.linewebtoon.auth.LineLoginActivity;
import com.naver.linewebtoon.auth.LoginAccountActivity;
import com.naver.linewebtoon.auth.LoginActivity;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.auth.TwitterLoginActivity;
import com.naver.linewebtoon.common.config.ApiConfig;
import com.naver.linewebtoon.common.config.ServiceCountry;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.web.BaseWebViewerActivity;
import com.naver.linewebtoon.login.IDPWLoginActivity;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

/**
 * Promotion activity, used to display a web page
 *
 */
@TrackingScreen("PromotionPopUp")
public class InAppPromotionActivity extends BaseWebViewerActivity {

	/**
	 * create a intent to start InAppPromotionActivity
	 */
	public static Intent createIntent(Context context, String url, String promotionName, int muteDays) {
		Intent intent = new Intent(context, InAppPromotionActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("promotionName", promotionName);
		intent.putExtra("muteDays", muteDays);
		// NEW_TASK lets callers start the popup from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private String promotionName;

	/**
	 * Default mute length when a muteClose link has no usable days parameter. It is 0 when the
	 * extra is absent.
	 */
	private int muteDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.debug("onCreate InAppPromotion Activity");
		setTheme(R.style.webviewPopupNormalStyle);
		setContentView(R.layout.web_viewer);
		initWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// load after resume activity
		webView.loadUrl(getUrl());
	}

	@Override
	protected String getUrl() {
		String url = super.getUrl();
		// promotion url need specify query param: "platform=APP_ANDROID"
		if (url.contains("platform=APP_ANDROID")) {
			return url;
		}
		// Appends with "&" when a query already exists: "/p?a=1" becomes
		// "/p?a=1&platform=APP_ANDROID", and "/p" becomes "/p?platform=APP_ANDROID". The check
		// above is a plain substring test, so the text anywhere in the URL counts as present.
		return url.contains("?") ? (url + "&platform=APP_ANDROID") : (url + "?platform=APP_ANDROID");
	}

	@Override
	protected void initWebView() {
		super.initWebView();
		
		//allowFileAccess:disable
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(false);
	}
	
	@Override
	protected void onPageFinishedHook(WebView view, String url) {
		super.onPageFinishedHook(view, url);
		// Records the URL of every page that finishes loading, including pages reached by in-page
		// navigation, not only the first one.
		setUrl(url);
	}

	@Override
	protected void parseIntent(Intent intent) {
		super.parseIntent(intent);
		promotionName = intent.getStringExtra("promotionName");
		muteDays = intent.getIntExtra("muteDays", 0);
	}

	@Override
	protected void restoreState(Bundle state) {
		super.restoreState(state);
		promotionName = state.getString("promotionName");
		muteDays = state.getInt("muteDays");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("promotionName", promotionName);
		outState.putInt("muteDays", muteDays);
	}

	@Override
	protected boolean handleMailto(WebView view, String url) {
		Uri uri;
		// A URL that fails to parse, or parses to null, returns false: not handled here.
		try{
			uri = Uri.parse(url);
			if (uri == null) {
				return false;
			}
		}catch (Exception e) {
			return false;
		}
		// Order matters. A path ending in /muteClose is tested first. The account and login tests
		// below look at the whole URL string, query included, not only the path.
		if (uri.getPath() != null && uri.getPath().endsWith("/muteClose")) {
			int days = muteDays;
			try {
				String daysString = uri.getQueryParameter("days");
				if (daysString != null) {
					// A days value such as "7" overrides muteDays. A non-numeric value like "abc"
					// makes Integer.valueOf throw NumberFormatException, which is logged, and
					// muteDays is kept.
					days = Integer.valueOf(daysString);
				}
			} catch (Exception e) { // exception on getting query param from url
				AppLogger.warn(e);
			}
			// Mutes this promotion by name for the chosen number of days, then closes the popup.
			// Returning true marks the URL as consumed.
			PromotionManager.getInstance().mute(promotionName, days);
			finish();
			return true;
		} else if (url.endsWith("/account")) {
			// Handles URLs ending in /account. The close behaviour asked for by the link, read
			// through isBeforeCloseUri, is passed along with the account screen intent to
			// openExternalIntent.
			boolean isCustomClose = BaseWebViewerActivity.isBeforeCloseUri(uri);

			Intent intent = new Intent(this, LoginAccountActivity.class);
			openExternalIntent(intent, isCustomClose);
			return true;
		} else if (url.contains("/login")) {
			// Handles any URL containing /login. The last path segment names the sign-in provider,
			// so ".../login/facebook" opens FacebookLoginActivity.
			AuthType authType = AuthType.findByName(uri.getLastPathSegment());

			if (authType == null) {
				// An unrecognised provider name falls back to the generic login request with
				// request code 281. An OK result for that code closes this popup in
				// onActivityResult.
				LoginManager.requestLogin(this, 281);
				return true;
			}

			Intent intent;
			switch (authType) {
				case twitter:
					intent = new Intent(this, TwitterLoginActivity.class);
					break;
				case line:
					intent = new Intent(this, LineLoginActivity.class);
					break;
				case facebook:
					intent = new Intent(this, FacebookLoginActivity.class);
					break;
				default:
					// Any other known AuthType opens the email/password screen when the current
					// API environment's login type is EMAIL, and the general login screen
					// otherwise.
					intent =
							(ApiConfig.ApiEnvironment.current().getLoginType() == ServiceCountry.LoginType.EMAIL) ? new Intent(this,
									IDPWLoginActivity.class) : new Intent(this, LoginActivity.class);
			}
			
			// Unlike the 281 path, this path waits for no result: the popup closes as soon as the
			// chosen login screen starts.
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected boolean isDarkTheme() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 281 closes the popup. A cancelled login leaves the
		// promotion showing.
		if (requestCode == 281 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
