/*
 * Shows one dictionary tab's HTML in a WebView and turns link clicks into app actions. showTab
 * loads a TabEntry's content. For content starting with "@", it looks up the referenced word on a
 * background thread and posts that word's second tab to messageHandler, which calls showTab again
 * on the handler's thread. pageClient intercepts navigation: speak links go to the TTS helper,
 * some keywords open settings or guide screens, and other URLs are decoded into a word for the
 * LoadNewWord callback. Page start and finish toggle the progress bar and reveal the WebView, with
 * a fade-in for tab types 5 and 1. setEnableHeader builds buttons that scroll to part anchors
 * through JavaScript.
 */
package com.ralberex.downloader.me.control;

import app.dictionary.db.WordDatabase;
import app.chat.util.TextToSpeechHelper;
import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.LoadNewWord;
import com.ralberex.downloader.me.entry.PartJump;
import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.GuideActivity;
import com.vn.telveno.e.v.ui.SettingActivity;
import com.vn.telveno.e.v.ui.overlay.OverlayService;
import com.vn.telveno.e.v.ui.quicktranslate.QuickTranslateService;

import java.net.URLDecoder;

public class WebviewDetail extends FrameLayout {
	public View contentView;
	public View headerView;
	public WebView webView;
	public ProgressBar progressBar;
	public LoadNewWord newWordLoader;
	/**
	 * Stored by initView and applied to the WebView's focus and touch-mode focus.
	 */
	public boolean focusable = true;
	/**
	 * Default mode passed to loadNewWord for followed links. showTab recomputes it from the tab
	 * type.
	 */
	public boolean wordMode=true;
	/**
	 * Tab currently shown. showTab ignores the same instance a second time, and types 5 and 1
	 * select the fade-in paths in pageClient.
	 */
	public TabEntry tab;
	public TextToSpeechHelper ttsPlayer = null;

	/**
	 * Destroys the WebView and nulls the field. After that, showTab, setJavaScriptEnabled and
	 * onPageFinished return early.
	 */
	public void release() {
		if (webView != null) {
			try {
				webView.clearCache(true);
			} catch (Exception e) {
			}
			try {
				webView.destroy();
			} catch (Exception e) {
			}
		}
		webView = null;
	}

	/**
	 * Layout-inflation constructor. focusable is still its field default of true here, because
	 * field initializers run before this body.
	 */
	public WebviewDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, focusable);
	}

	public WebviewDetail(Context context, boolean focusable) {
		super(context);
		initView(context, focusable);
	}

	@SuppressLint("NewApi")
	public void initView(Context context, boolean focusable) {
		this.focusable = focusable;
		// If inflation fails, the fields stay null and showTab later returns without doing
		// anything.
		try {
			contentView = View.inflate(context, R.layout.detail_tab_content,
					this);
		} catch (Exception e) {
			return;
		}
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.progress_bar);
		webView = (WebView) contentView.findViewById(R.id.itemView);
		headerView = contentView.findViewById(R.id.ln_webdetail_header);
		// The jump bar stays hidden until setEnableHeader turns it on.
		headerView.setVisibility(View.GONE);
		
		webView.setFocusableInTouchMode(focusable);
		webView.setFocusable(focusable);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {}
		}
		// Kept hidden until onPageFinished reveals it, so a partly rendered page stays out of
		// view.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(pageClient);
	}

	/**
	 * Returns early for a null tab, for the tab already shown, or when the views failed to
	 * inflate.
	 */
	public void showTab(final TabEntry pageTab) {
		if (tab == pageTab)
			return;
		if (pageTab == null)
			return;
		if (contentView == null || webView == null)
			return;

		// "@word" content refers to another word's detail; load it in the background
		if(pageTab.getContent().startsWith("@")){
			// Only the target word's second tab (index 1) is used, and only if its type is 10 and
			// its content is not another "@" reference. This stops chains of lookups. tab is not
			// updated on this path.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					WordDatabase wordDb = new WordDatabase(getContext());
					// Every "@" is removed, not only the leading one. For example, "@run" looks up
					// "run".
					WordDetailEntry wordDetailEntry = wordDb.getWordDetail(pageTab.getContent().replace("@", ""));
					if(wordDetailEntry != null && wordDetailEntry.getTabEntries().size() > 1)
					{
						TabEntry t = wordDetailEntry.getTabEntries().get(1);
						if(t.getType() == 10 && !t.getContent().startsWith("@"))
						{
							Message msg = messageHandler.obtainMessage(0, t);
							messageHandler.sendMessage(msg);
						}
					}
				}
			});
			thread.start();
			return;
		}
		// Set before loading, so the pageClient callbacks for this page see the new tab's type.
		tab = pageTab;

		// Types 1, 2, 3, 4 and 10 count as word tabs. Any other type sets wordMode to false for
		// links followed from this page.
		wordMode = tab.getType() == 1 || tab.getType()==10 || tab.getType() == 3
				|| tab.getType() == 4 || tab.getType() == 2;


		webView.loadDataWithBaseURL("file:///android_asset/any/",
				tab.getContent(), "text/html", "UTF-8", null);

		
		// Hidden again so the previous page does not show while the new one loads. onPageFinished
		// makes it visible.
		webView.setVisibility(View.GONE);
		
		if(pageTab.getName().trim().equals(""))
		{ 
			// A tab with a blank name gets 130 percent of the current scale: at scale 1.0 the
			// initial scale is 130. Padding grows by 25 left, 40 top, 20 right and 20 bottom on
			// top of the current values.
			int initscale = (int)(130f * webView.getScale());
			webView.setInitialScale(initscale);
			webView.setPadding(webView.getPaddingLeft() + 25, webView.getPaddingTop() + 40 , webView.getPaddingRight() + 20, webView.getPaddingBottom()+20);
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	/**
	 * Built without an explicit Looper, so it uses the looper of the thread that constructed this
	 * view, and showTab runs there. A message is dropped if the context is null, is a finishing
	 * Activity, or is a QuickTranslateService while OverlayService.instance is null.
	 */
	public Handler messageHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(getContext() == null)
				return false;
			if((getContext() instanceof Activity && ((Activity)getContext()).isFinishing()))
				return false;
			if((getContext() instanceof QuickTranslateService ) && OverlayService.instance == null)
			{
				return false;
			}
			final TabEntry item = (TabEntry)msg.obj;
			showTab(item);
			return false;
		}
	});
	public WebViewClient pageClient = new WebViewClient() {
		@SuppressLint("DefaultLocale")
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {

			if(getContext() == null)
				return true;
			
			// links ending in "_s" ask to speak the word
			if(urlNewString.endsWith("_s"))
			{
				// Example: ".../hello%20world_s" loses "_s", then takes the last path segment and
				// turns %20 into a space, speaking "hello world".
				String content = urlNewString.substring(0, urlNewString.length() - 2);
				String[] strs = content.split("/");
				String word = strs[strs.length - 1].replace("%20", " ");
				
				if(ttsPlayer != null)
				{
					ttsPlayer.speak(word.trim());
				}
				return true;
			}
			else if(urlNewString.contains("gmail"))
			{
				// Matches by substring. FLAG_ACTIVITY_NEW_TASK lets the start succeed from a
				// non-Activity context such as a service, and a failed start is ignored.
				try {
					Intent mainActivity = new Intent(getContext(), SettingActivity.class);
					mainActivity.putExtra("btnHomeEmail", true);
					mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(mainActivity);
				} catch (Exception e) {
				}
				return true;
			}
			else if(urlNewString.contains("guide"))
			{
				// Opens the bundled guide page in GuideActivity.
				Intent guide = new Intent(getContext(), GuideActivity.class);
				guide.putExtra("link", "file:///android_asset/dic_guide_android.html");
				guide.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(guide);
				return true;
			}
			else if(urlNewString.contains("check"))
			{
				// Also a substring match, reached only when the earlier keywords do not match.
				Intent myIntent = new Intent(getContext(), SettingActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.putExtra("check_offline", true);
				getContext().startActivity(myIntent);
				return true;
			}

			String sourceArrays[] = null;
			try {
				// If decoding throws, the undecoded URL is kept and parsed as it is.
				urlNewString = URLDecoder.decode(urlNewString, "UTF-8");
			} catch (Exception ex) {
				ex.toString();
			}
			sourceArrays = urlNewString.split("/");
			String correctWord = sourceArrays[sourceArrays.length - 1].replace("-apostrophe-2-", "'");
			correctWord = correctWord.replace(".html", "").replace("+", " ");
			if(correctWord.endsWith("'s")) {
				// Drops the "'s" suffix. Example: "john's" becomes "john".
				correctWord = correctWord.substring(0, correctWord.length() - 2);
			}
			// Lowercased with the default locale, which is what the DefaultLocale suppression
			// covers.
			correctWord = correctWord.toLowerCase();
			// A local copy lets an "a_" prefix force word mode for this one link without changing
			// the field. For example, "a_run" loads "run" in word mode.
			boolean wordMode = WebviewDetail.this.wordMode;
			if(correctWord.startsWith("a_"))
			{
				correctWord = correctWord.substring(2);
				wordMode = true;
			}
			// newWordLoader must already be set through setLoadNewWord; it is not null-checked
			// here.
			newWordLoader.loadNewWord(correctWord, wordMode, false);
			return true;
		}

		

		// For tab types 5 and 1, the progress bar becomes visible when the fade starts after a 300
		// ms offset, then fades in over 200 ms. Other types show it at once.
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(200);
			alphaAnimation.setStartOffset(300);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setFillBefore(false);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			if (progressBar != null) {
				if(tab != null && (tab.getType() == 5 || tab.getType() == 1))
					progressBar.startAnimation(alphaAnimation);
				else
					progressBar.setVisibility(View.VISIBLE);
			}

			super.onPageStarted(view, url, favicon);
		}

		// Unlike ImageDetail, a load error here leaves the view's visibility unchanged.
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
	}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webView == null)
				return;
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setStartOffset(200);
			alphaAnimation.setDuration(250);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setFillBefore(false);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					if(webView != null)
						webView.setVisibility(View.VISIBLE);				
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			if(tab != null && (tab.getType() == 5 || tab.getType() == 1))
				webView.startAnimation(alphaAnimation);
			else
				webView.setVisibility(VISIBLE);
			
			// make sure the page ends up visible even if the animation did not start
			Handler handler = new Handler();
			// 450 ms equals the 200 ms offset plus the 250 ms fade, so this fires once the fade
			// would have finished.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (webView != null)
						webView.setVisibility(View.VISIBLE);
					
				}
			}, 450);
		}

		@Override
		public void onReceivedHttpError(WebView view,
				WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			// request.getUrl needs Lollipop or later, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Uri url = request.getUrl();
				// a missing mp3 falls back to speaking the word
				if(url != null && url.toString().endsWith("mp3"))
				{
					String word = url.toString();
					// Example: a failed ".../run_uk.mp3" speaks "run", the text before the first
					// underscore.
					String[] strs = url.getLastPathSegment().split("_");
					word = strs[0].replace("%20", " ");
					if(ttsPlayer != null)
						ttsPlayer.speak(word.trim());
				}
			}
		}
	};

	/**
	 * Must be called before any link is followed, because shouldOverrideUrlLoading uses the loader
	 * without a null check.
	 */
	public void setLoadNewWord(LoadNewWord loadNewWord) {
		newWordLoader = loadNewWord;
	}
	
	/**
	 * Optional. While it is null, speak links and missing mp3 files produce no sound.
	 */
	public void setTTS(TextToSpeechHelper tts)
	{
		this.ttsPlayer = tts;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setEnableHeader(boolean flag)
	{
		if(tab == null)
			return;
		if(tab.getPartJumps().size() <= 1 || getContext() == null)
		{
			flag = false;
		}
		if(flag)
		{
			int height = AppUtils.dpToPx(30, getContext());
			contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			LinearLayout header = (LinearLayout) headerView.findViewById(R.id.ln_webdetail_header);
			// Cleared first so repeated calls rebuild the buttons instead of adding duplicates.
			header.removeAllViews();
			height = AppUtils.dpToPx(32, getContext());
			int paddingBottom = AppUtils.dpToPx(10, getContext());
			int rightMargin = AppUtils.dpToPx(10, getContext());
			for(PartJump partJump : tab.getPartJumps())
			{
				TextView textView = new TextView(getContext());
				textView.setText(partJump.getName());
				
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
				
				lp.setMargins(0, 0, rightMargin, 0);
				textView.setLayoutParams(lp);
				
				textView.setBackgroundResource(R.drawable.btn_round_line_main);
				textView.setTextColor(getContext().getResources().getColor(R.color.main));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(paddingBottom, 0, paddingBottom, 0);
				// Storing the PartJump as the tag lets the click handler read it back from the
				// clicked view.
				textView.setTag(partJump);
				textView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PartJump partJump = (PartJump) v.getTag();
						// Scrolls to the element whose id is "part_" plus the jump id, for example
						// "part_3". This runs script, so JavaScript enabled above must stay on.
						webView.loadUrl("javascript:document.getElementById(\"part_"
								+ partJump.getId()
								+ "\").scrollIntoView()");
						
					}
				});
				header.addView(textView);
			}			
		}else
		{
			contentView.findViewById(R.id.line).setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			webView.getSettings().setJavaScriptEnabled(false);
		}
		
	}
	
	/**
	 * A later setEnableHeader call overrides this, because it sets JavaScript to match the header
	 * state.
	 */
	public void setJavaScriptEnabled(boolean flag)
	{
		if(webView == null)
			return;
		webView.getSettings().setJavaScriptEnabled(flag);
	}

	/**
	 * Replaces the container's padding, so the left, right and bottom values become 0. The divider
	 * line shows only when the top padding is non-zero.
	 */
	public void setPaddingTop(int marginTop) {
		if(contentView == null)
			return;
		LinearLayout webcontainer = (LinearLayout) contentView
				.findViewById(R.id.lbTabContent);
		webcontainer.setPadding(0, marginTop, 0, 0);
		if(marginTop == 0)
			contentView.findViewById(R.id.line).setVisibility(View.GONE);
		else
			contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
	}

}
