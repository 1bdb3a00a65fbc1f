/*
 * Configures the base web viewer with three flags read from the intent or saved state. fullscreen
 * picks the theme and turns off the dark retry page. controller inflates a title bar from a
 * ViewStub, and fromCardHome picks its layout and adds a button that loads buttonUrl. Flags must
 * be parsed before onCreate picks the theme.
 */
package com.naver.linewebtoon.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;

import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.tidee.ironservice.R;

@TrackingScreen("WebViewer")
public class WebViewerActivity extends BaseWebViewerActivity
{
	private boolean fullscreen;

	private boolean controllerVisible;

	private boolean fromCardHome;

	private String buttonUrl;

	private View buttonListView;

	/**
	 * Sets no fromCardHome extra, so activities started through this intent never show the list
	 * button.
	 */
	public static Intent createIntent(Context context, String url, String pathToClose, boolean showController, boolean fullscreen)
	{
		Intent intent = new Intent(context, WebViewerActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("pathToClose", pathToClose);
		intent.putExtra("controller", showController);
		intent.putExtra("fullscreen", fullscreen);
		return intent;
	}

	@Override
	protected void initWebView()
	{
		super.initWebView();
		if (controllerVisible)
		{
			ViewStub viewStub = (ViewStub) findViewById(R.id.web_viewer_controller);
			if (viewStub != null)
			{
				// The card-home layout carries the list button that the code below looks up, and
				// the other layout is expected not to need it.
				viewStub.setLayoutResource(fromCardHome ? R.layout.web_viewer_controller_2
						: R.layout.web_viewer_controller_1);
				viewStub.inflate();
				if (fromCardHome)
				{
					buttonListView = findViewById(R.id.webview_btn_list);
					buttonListView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							webView.loadUrl(getButtonUrl());
						}
					});
				}
			}
		}
	}

	@Override
	protected void onPageStartedHook(WebView webView, String url, Bitmap favicon)
	{
		if (buttonListView != null)
		{
			if (!TextUtils.isEmpty(buttonUrl) && url.contains(buttonUrl))
			{
				buttonListView.setVisibility(View.GONE);
			}
			else
			{
				buttonListView.setVisibility(View.VISIBLE);
			}
		}
	}	

	@Override
	protected void onReceivedTitleHook(WebView view, String title)
	{
		// The title is only copied when the controller bar was inflated, since webview_title comes
		// from that layout.
		if (controllerVisible)
		{
			TextView titleView = (TextView) findViewById(R.id.webview_title);
			if (titleView != null)
			{
				titleView.setText(title);
			}
		}
	}

	@Override
	protected void parseIntent(Intent intent)
	{
		super.parseIntent(intent);

		Uri uri = intent.getData();
		if (uri != null)
		{
			fullscreen = uri.getBooleanQueryParameter("fullscreen", false);
			controllerVisible = uri.getBooleanQueryParameter("controller", false);
			fromCardHome = uri.getBooleanQueryParameter("fromCardHome", false);
		}
		else
		{
			fullscreen = intent.getBooleanExtra("fullscreen", false);
			controllerVisible = intent.getBooleanExtra("controller", false);
			fromCardHome = intent.getBooleanExtra("fromCardHome", false);
		}
		
		if (fromCardHome)
		{
			// buttonUrl is always read from extras, even when the flags came from the data URI.
			buttonUrl = intent.getStringExtra("buttonUrl");
		}
	}

	@Override
	protected void restoreState(Bundle savedInstanceState)
	{
		super.restoreState(savedInstanceState);
		fullscreen = savedInstanceState.getBoolean("fullscreen");
		controllerVisible = savedInstanceState.getBoolean("controller");
		// fromCardHome defaults to false when the bundle lacks the key; the other booleans also
		// fall back to false.
		fromCardHome = savedInstanceState.getBoolean("fromCardHome", false);
		buttonUrl = savedInstanceState.getString("buttonUrl");
	}

	@Override
	protected boolean isDarkTheme()
	{
		// Full-screen pages never get the dark retry page; every other page may.
		return !fullscreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate parses the intent or restores state first, so fullscreen is known before
		// the theme is picked and before initWebView needs the layout.
		super.onCreate(savedInstanceState);
		setTheme(fullscreen ? R.style.webviewPopupFullscreenStyle : R.style.webviewPopupNormalStyle);
		setContentView(R.layout.web_viewer);
		initWebView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("fullscreen", fullscreen);
		outState.putBoolean("controller", controllerVisible);
		outState.putBoolean("fromCardHome", fromCardHome);
		outState.putString("buttonUrl", buttonUrl);
	}
	
	protected String getButtonUrl()
	{
		return buttonUrl;
	}
}
