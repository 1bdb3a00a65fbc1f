/*
 * Runs a web login in a WebView loaded from the auth_url extra and finishes when the page
 * navigates to a URL starting with the auth_finish string. The result query parameter of that URL
 * is JSON, which Jackson parses into LoginResultWrapper. If it holds login data, the session value
 * is set as a cookie, the user profile and push consent are saved to preferences, push settings
 * refresh, and a LOGIN_COMPLETE broadcast is sent. JavaScript alert and confirm dialogs from the
 * page appear as native dialogs, and cookie syncing runs only while the activity is resumed.
 */
package com.naver.linewebtoon.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.naver.linewebtoon.common.preference.AppPreferences;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.setting.push.PushSettingManager;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

import java.io.IOException;

public class WebAuthActivity extends Activity {

    private WebView webView;

    /**
     * Matches the JSON's top-level rtn_data object; unknown fields are ignored through the mapper
     * configuration.
     */
    static class LoginResultWrapper {
        @JsonProperty("rtn_data")
        private LoginResult rtnData;

        public LoginResult getRtnData() {
            return rtnData;
        }
    }

    /**
     * Field visibility ANY lets Jackson fill these private fields directly, so JSON keys must
     * match the field names exactly, e.g. neoSession.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    static class LoginResult {
        private String name;
        private String userId;
        private String neoSession;
        private String nickname;
        private String email;
        /**
         * Stays false when the JSON omits it.
         */
        private boolean agreedToPush;

    }

    class AuthWebViewClient extends WebViewClient {

        /**
         * Returns null when the result parameter is absent or is not valid JSON; parse failures
         * are only logged at warn level.
         */
        private LoginResultWrapper parseLoginResult(String url) {
            String resultJsonString = Uri.parse(url).getQueryParameter("result");
            if (resultJsonString == null) {
                return null;
            }
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Without this, any extra key in the JSON would make readValue throw and the login
                // would be dropped.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                return mapper.readValue(resultJsonString, LoginResultWrapper.class);
            } catch (IOException e) {
                AppLogger.warn(e);
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The finish URL is never loaded; every other URL is left to the default handling.
            if (url.startsWith(getString(R.string.auth_finish))) {
                LoginResultWrapper loginResultWrapper = parseLoginResult(url);
                LoginResult rtnData = loginResultWrapper == null ? null : loginResultWrapper.getRtnData();
                // A finish URL without usable data closes the screen quietly, with no broadcast
                // and nothing saved.
                if (rtnData == null) {
                    finish();
                    return true;
                }
                // TODO 1. 기본쿠키 삭제, 2. NEO_SES 세팅
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = ".comicsite.example";
                // The session value is wrapped in double quotes; a session abc gives
                // NEO_SES="abc".
                String neoSes = "NEO_SES=\"" + rtnData.neoSession + "\"";
                cookieManager.setCookie(cookie, neoSes);

                // Profile and push consent are saved before the broadcast, so receivers find them
                // already stored.
                ApplicationPreferences.getInstance().saveUserInfo(rtnData.userId, rtnData.name, rtnData.nickname, rtnData.email);
                AppPreferences.setAgreedToPush(rtnData.agreedToPush);
                PushSettingManager.refresh();
                // The login screens below wait for this to complete their login.
                sendBroadcast(new Intent("com.naver.linewebtoon.LOGIN_COMPLETE").setPackage(getPackageName())
                        .putExtra("result", 0));
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    class AuthChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Not cancelable, so the page's alert waits until OK confirms the JsResult.
            new AlertDialog.Builder(WebAuthActivity.this)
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
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Cancelable, so back or an outside touch calls result.cancel through the cancel
            // listener, the same as the Cancel button, and the JsResult is always answered.
            new AlertDialog.Builder(WebAuthActivity.this)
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_auth);

        webView = (WebView) findViewById(R.id.webview_auth);
        setUpWebView();

        String authUrl = getIntent().getStringExtra("auth_url");
        webView.loadUrl(authUrl);
    }

    private void setUpWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // File access is turned off for pages loaded in this WebView.
        webSettings.setAllowFileAccess(false);

        webView.setWebViewClient(new AuthWebViewClient());
        webView.setWebChromeClient(new AuthChromeClient());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Syncing is stopped while paused and restarted in onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

}
