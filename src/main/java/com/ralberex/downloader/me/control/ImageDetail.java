/*
 * Shows an image page in a WebView with a progress bar, with JavaScript and caching turned off.
 * The inner client tracks whether an error arrived since the current page started. onPageStarted
 * resets the marker, and onReceivedError stores the error code and hides the WebView.
 * onPageFinished hides the progress bar and fades the WebView in only when no error was recorded.
 */
package com.ralberex.downloader.me.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tidee.ironservice.R;

public class ImageDetail extends FrameLayout {
	public View root;
	public WebView webView;
	public ProgressBar progressBar;
	
	/**
	 * If inflation throws, the constructor returns early and every view field stays null, which is
	 * why the client null-checks progressBar and webView.
	 */
	public ImageDetail(Context context) {
		super(context);
		try{
			root=View.inflate(context, R.layout.image_page, this);
		}catch (Exception e) {
			return;
		}
		progressBar=(ProgressBar) root.findViewById(R.id.progress_bar_image_page);
		webView=(WebView) root.findViewById(R.id.web_image_page);
		// Field initializers run before the constructor body, so webClient is already set when it
		// is handed to the WebView here.
		webView.setWebViewClient(webClient);
		webView.setBackgroundResource(R.color.transparent);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Below Lollipop the view asks for software layer rendering, and any failure to set it is
		// ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {}
		}
	}
	
	public WebViewClient webClient = new WebViewClient() {
		// 12101985 marks "no error received since the page started loading"
		public int errorCode=12101985;
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			if(webView==null)
				return;
			if(errorCode!=12101985)
				return;
			webView.setVisibility(View.VISIBLE);
			// Fades from transparent to opaque over 300 ms after a 100 ms delay, and keeps the
			// opaque end state.
			AlphaAnimation alphaAnimation=new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(300);
			alphaAnimation.setStartOffset(100);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setFillBefore(false);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			if(webView!=null)
				webView.startAnimation(alphaAnimation);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			errorCode=12101985;
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Assigns the field, which the parameter of the same name shadows. Any code other than
			// the marker makes onPageFinished leave the view hidden.
			this.errorCode=errorCode;
			if(webView!=null)
				webView.setVisibility(View.GONE);
		}
	};
}
