/*
 * Inflates the Google web login layout in onCreate and looks up its progress bar and web view,
 * keeping the web view in a field.
 */
package com.naver.linewebtoon.auth;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.naver.linewebtoon.base.BaseActivity;
import com.tidee.ironservice.R;

public class GoogleWebLoginActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_google_web);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

		webView = (WebView) findViewById(R.id.webview);
	}
}
