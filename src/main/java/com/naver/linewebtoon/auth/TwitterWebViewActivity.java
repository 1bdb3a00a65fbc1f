/*
 * Shows the Twitter authentication page passed in the twitter_auth extra and watches navigation
 * for the configured callback URL. A callback with a denied parameter returns RESULT_CANCELED, and
 * any other callback returns RESULT_OK with the oauth_token and oauth_verifier query values added
 * to the launching intent. Other URLs load normally.
 */
package com.naver.linewebtoon.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.util.ToastUtils;
import com.tidee.ironservice.R;

@TrackingScreen("TwitterWebLogin")
public class TwitterWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_web_auth);

        WebView webView = (WebView) findViewById(R.id.twitter_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only error code -9 shows a toast and closes, with no result set, so the caller
                // sees RESULT_CANCELED; other load errors leave the page as it is.
                if (errorCode == -9) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.error_social_login), Toast.LENGTH_LONG);
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                boolean handled = false;
                // A prefix match, so the callback URL with any query string is caught here and
                // never loaded.
                if (url.startsWith(TwitterWebViewActivity.this.getString(R.string.twitter_callback_url))) {
                    Uri uri = Uri.parse(url);
                    if (uri.getQueryParameter("denied") != null) {
                        TwitterWebViewActivity.this.setResult(RESULT_CANCELED);
                        TwitterWebViewActivity.this.finish();

                    } else {
                        String oauthToken = uri.getQueryParameter("oauth_token");
                        // A missing query parameter comes back as null and is put into the result
                        // as a null extra.
                        String oauthTokenSecret = uri.getQueryParameter("oauth_verifier");

                        // The launching intent is reused as the result data, so its original
                        // extras, such as twitter_auth, travel back too.
                        Intent intent = getIntent();
                        intent.putExtra("oauth_token", oauthToken);
                        intent.putExtra("oauth_verifier", oauthTokenSecret);
                        setResult(RESULT_OK, intent);
                        TwitterWebViewActivity.this.finish();
                    }

                    handled = true;

                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }

                return handled;
            }
        });


        // Throws if the activity starts without extras; the TwitterLoginActivity launch always
        // adds twitter_auth.
        webView.loadUrl(getIntent().getExtras().getString("twitter_auth"));
    }
}
