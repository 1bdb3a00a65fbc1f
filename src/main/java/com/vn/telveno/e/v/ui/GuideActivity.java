/*
 * Shows a help page in a WebView, loaded from the "link" extra or else from a bundled VIP guide.
 * The header uses the "title" extra or a default string. The WebViewClient intercepts some links:
 * mail links open SettingActivity's email option, and guide-links host links go to an external
 * viewer. Opening the VIP guide sets a flag, so Back then returns to the main guide page instead
 * of closing the screen.
 */
package com.vn.telveno.e.v.ui;

import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tidee.ironservice.R;

public class GuideActivity extends FragmentActivity {
	public TextView titleView;
	public WebView webView;

	public boolean vipGuideShown = false;
	@Override
	public void onBackPressed() {
		if (vipGuideShown) {
			webView.loadUrl("file:///android_asset/dic_guide_android.html");
			vipGuideShown = false;
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// If the layout can't be inflated, the screen closes right away.
		try {
			setContentView(R.layout.guide_activity);
		}
		catch (Exception e) {
			GuideActivity.this.finish();
			return;
		}
		
		String link = getIntent().getStringExtra("link");
		if (link == null) link = "file:///android_asset/vip_guide.html";

		AppUtils.setStatusBarColor(this, getResources().getColor(R.color.main_setting));
		findViewById(R.id.header_layout).setBackgroundResource(R.color.main_setting);
		findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return button goes through onBackPressed, so it gets the same VIP-guide
				// handling as the Back key.
				GuideActivity.this.onBackPressed();				
			}
		});
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		String title = getIntent().getStringExtra("title");
		if (title == null) titleView.setText(R.string.btnGuide);
		else titleView.setText(title);
		
		
		webView = (WebView) findViewById(R.id.content);
		webView.setWebViewClient(webClient);
		webView.loadUrl(link);
	}
	public WebViewClient webClient = new WebViewClient() {

		@SuppressLint("DefaultLocale")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the link. A failure to start the
			// settings screen is ignored.
			if (url.contains("gmail")) {
				try {
					Intent iIn = new Intent(GuideActivity.this, SettingActivity.class);
					iIn.putExtra("btnHomeEmail", true);
					iIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(iIn);
				} catch (Exception e) {
					
				}
				
				return true;
			}  
			else if (url.contains("vip_guide.html")) {
				// The branch falls through to return false, so the WebView still loads the VIP
				// page itself.
				vipGuideShown = true;
			}
			else if (url.contains("guide-links.example")) {
				Uri uri = Uri.parse(url);
				Intent iIn = new Intent(Intent.ACTION_VIEW).setData(uri);
				startActivity(iIn);
				return true;
			}
			return false;
		}

	};
}
