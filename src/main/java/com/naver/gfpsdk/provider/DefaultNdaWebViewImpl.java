/*
 * A WebView that renders an ad creative's HTML and turns what the creative does into listener
 * events. loadAd loads the markup as data against a base URL. NdaWebViewClient reports the first
 * page finish as onAdLoaded, serves the MRAID script locally, and routes every navigation through
 * performUrlAction, which sends MRAID and GLAD scheme URLs to onAdCommanded and opens the rest as
 * clicks. onTouchEvent and adClicked share userInteractive, so onAdClicked fires only for launches
 * that follow a touch. NdaWebChromeClient handles JavaScript dialogs, popup windows and
 * full-screen video, and destroy tears down the popup and the view.
 */
package com.naver.gfpsdk.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.AdManager;
import com.naver.gfpsdk.Gfp;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpBrowserAgent;
import com.naver.gfpsdk.provider.mraid.NdaMraidInjection;
import com.naver.gfpsdk.util.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

final class DefaultNdaWebViewImpl extends WebView implements NdaWebViewBase {

    private static final String LOG_TAG = DefaultNdaWebViewImpl.class.getSimpleName();
    /**
     * Placeholder in the in-app browser scheme template; adClicked replaces it with the
     * URL-encoded click target.
     */
    private static final String REPLACE_URL_TARGET_STRING = "{{url}}";

    /**
     * Set by setNdaWebViewListener and read through getNdaWebViewListener, which installs a no-op
     * listener if none was set.
     */
    @VisibleForTesting
    NdaWebViewListener webViewListener;

    /**
     * Set on each touch ACTION_UP and cleared after a successful click launch, so onAdClicked is
     * reported only for launches that follow a real touch.
     */
    @VisibleForTesting
    AtomicBoolean userInteractive = new AtomicBoolean(false);

    /**
     * Guards onPageFinished so onAdLoaded fires once per view, even if the page finish callback
     * arrives again.
     */
    @VisibleForTesting
    boolean isPageFinished = false;

    /**
     * Origin passed to loadDataWithBaseURL; if it is blank at load time, it is replaced by the SDK
     * server URL and kept for later loads.
     */
    @VisibleForTesting
    String baseUrl;

    /**
     * Holds at most one window opened by the page's script; it is replaced in onCreateWindow and
     * destroyed in destroy.
     */
    private WebView popupWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public DefaultNdaWebViewImpl(@NonNull Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Colour 0 is fully transparent in ARGB, so any area the creative does not paint shows
        // what lies behind the view.
        setBackgroundColor(0);
        restrictDeviceContentAccess();
        disableScrollingAndZoom();
        enableMixedContent();
        // Both clients are installed in the constructor, so every load, including the first
        // loadAd, goes through URL interception and the JS-dialog handling.
        setWebChromeClient(new NdaWebChromeClient());
        setWebViewClient(new NdaWebViewClient());
    }

    @Override
    public void loadAd(@NonNull String tpl) {
        // Blank also covers null, so a view never given a base URL falls back to the server URL.
        // The template is loaded as HTML text rather than fetched, and its relative URLs and
        // origin come from baseUrl.
        if (StringUtils.isBlank(baseUrl)) {
            baseUrl = Gfp.Api.getGfpServerUrl();
        }
        loadDataWithBaseURL(baseUrl, tpl, "text/html", "UTF-8", null);
    }

    @Override
    public void setNdaWebViewListener(@NonNull NdaWebViewListener ndaWebViewListener) {
        this.webViewListener = ndaWebViewListener;
    }

    void setBaseUrl(@Nullable String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback) {
        // Below KitKat there is no evaluateJavascript, so the script is handed to loadUrl and
        // resultCallback is never called; callers on those versions get no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, resultCallback);
        } else {
            loadUrl(script);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        // The popup is destroyed first so it does not outlive the view that opened it.
        if (popupWebView != null) {
            popupWebView.destroy();
            popupWebView = null;
        }
        // On API 19 exactly, the view is only removed from its parent and WebView.destroy is not
        // called; on every other level it is destroyed. removeAllViews runs in both cases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        } else {
            super.destroy();
        }
        removeAllViews();
    }

    public NdaWebViewListener getNdaWebViewListener() {
        if (webViewListener == null) {
            // no-op listener so callers never need a null check
            webViewListener = new NdaWebViewListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdCommanded(Uri uri) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onError(GfpError error) {
                }
            };
        }
        return webViewListener;
    }

    @VisibleForTesting
    void enableMixedContent() {
        // Before Lollipop this setting does not exist and the platform default applies. From
        // Lollipop on, HTTP subresources load whatever the page's own scheme is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent motionEvent) {
        // Only ACTION_UP sets the flag, so one tap sets it once, and it stays set until adClicked
        // consumes it.
        if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
            userInteractive.set(true);
        }
        return super.onTouchEvent(motionEvent);
    }


    @VisibleForTesting
    void restrictDeviceContentAccess() {
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Every path returns true, so the WebView never navigates by itself. An unparsable URL is
     * dropped with a warning, MRAID and GLAD scheme URLs go to the listener as commands, and any
     * other URL is opened outside the view as a click.
     */
    @VisibleForTesting
    boolean performUrlAction(String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            GfpLogger.w(LOG_TAG, "cannot parse url.");
            return true;
        }

        NdaWebViewSchemeType schemeType = NdaWebViewSchemeType.valueOfScheme(uri.getScheme());
        if (schemeType == NdaWebViewSchemeType.MRAID_SCHEME || schemeType == NdaWebViewSchemeType.GLAD_SCHEME) {
            getNdaWebViewListener().onAdCommanded(uri);
        } else {
            adClicked(url);
        }

        return true;
    }

    @VisibleForTesting
    void disableScrollingAndZoom() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
    }

    /**
     * Keeps navigation inside performUrlAction, serves the MRAID script locally, reports the first
     * page finish as the ad load, and only logs load errors.
     */
    @VisibleForTesting
    class NdaWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            GfpLogger.w(LOG_TAG, "onReceivedError - code: %d, message: %s",
                    errorCode, description);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            GfpLogger.w(LOG_TAG, "onReceivedError - code: %d, message: %s",
                    error.getErrorCode(),
                    error.getDescription());
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            GfpLogger.w(LOG_TAG, "onReceivedHttpError - statusCode: %d",
                    errorResponse.getStatusCode());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            GfpLogger.w(LOG_TAG, "onReceivedSslError - url: %s", error.getUrl());
            // cancel stops loading the resource instead of proceeding past the certificate error.
            handler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull WebResourceRequest webResourceRequest) {
            // A request matching the MRAID URL gets a locally built response; if building it
            // yields null, the request loads as usual. The String overload below does the same for
            // pre-Lollipop calls.
            if (NdaMraidInjection.matchesMraidUrl(webResourceRequest.getUrl().toString())) {
                WebResourceResponse response = NdaMraidInjection.createMraidInjectionResponse(
                        DefaultNdaWebViewImpl.this.getContext());
                return (response != null) ? response : super.shouldInterceptRequest(view, webResourceRequest);
            }
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull String url) {
            if (NdaMraidInjection.matchesMraidUrl(url)) {
                WebResourceResponse response = NdaMraidInjection.createMraidInjectionResponse(
                        DefaultNdaWebViewImpl.this.getContext());
                return (response != null) ? response : super.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isPageFinished) {
                isPageFinished = true;
                getNdaWebViewListener().onAdLoaded();
            }
        }

        /**
         * Both overloads route to performUrlAction: this one is called on API 24 and later, the
         * String one on older levels.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return performUrlAction(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return performUrlAction(url);
        }
    }

    /**
     * Suppresses JavaScript dialogs, supplies a blank video poster, hands popups a separate
     * WebView, and shows full-screen video in a black container added to the activity's content
     * view.
     */
    @VisibleForTesting
    class NdaWebChromeClient extends WebChromeClient {

        /**
         * The three fields below are set together by onShowCustomView and cleared together by
         * onHideCustomView or by a failed show.
         */
        @VisibleForTesting
        FrameLayout fullScreenContainer;

        @VisibleForTesting
        View customView;

        @VisibleForTesting
        CustomViewCallback customViewCallback;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Each dialog is confirmed at once and true is returned, so no dialog appears and the
            // page script continues as if the user pressed OK.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return true;
        }

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // A single pixel of colour 0, fully transparent in ARGB, replaces the platform's
            // default poster shown before a video plays.
            int[] color = new int[]{0};
            return Bitmap.createBitmap(color, 1, 1, Bitmap.Config.ARGB_8888);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Only one popup is kept: any previous one is destroyed before the new WebView takes
            // its place.
            if (popupWebView != null) {
                popupWebView.destroy();
            }
            WebView newWebView = new WebView(DefaultNdaWebViewImpl.this.getContext());
            popupWebView = newWebView;
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    GfpLogger.d(LOG_TAG, "onPageStarted - url: %s", url);
                }
            });
            // The new WebView goes back to the platform through the WebViewTransport carried in
            // resultMsg, and sending the message completes window creation. Returning true signals
            // that a window was supplied. The popup has its own client that only logs page starts,
            // and it gets none of this view's settings.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setKeepScreenOn(true);
            }

            Context context = view.getContext();
            // The container is attached to android.R.id.content of this view's window, so it
            // covers the whole activity content. If that view is missing, nothing is shown and the
            // callback is not stored.
            ViewGroup contentView = (ViewGroup) DefaultNdaWebViewImpl.this.getRootView().findViewById(android.R.id.content);
            if (contentView == null) {
                GfpLogger.w(LOG_TAG, "Failed to show custom fullscreen view.");
                return;
            }
            customView = view;
            customViewCallback = callback;

            fullScreenContainer = new FrameLayout(context);
            fullScreenContainer.setBackgroundColor(Color.BLACK);
            try {
                fullScreenContainer.addView(customView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                contentView.addView(fullScreenContainer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                GfpLogger.w(LOG_TAG, "failed to add fullscreen view to root view.");
                fullScreenContainer = null;
                customView = null;
                customViewCallback = null;
                return;
            }

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, final int requestedOrientation, CustomViewCallback callback) {
            // This overload calls the base WebChromeClient method directly rather than the
            // override above, so requestedOrientation is not used and no full-screen container is
            // added.
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // There is nothing to hide unless onShowCustomView stored both the container and the
            // view.
            if (fullScreenContainer == null || customView == null) {
                GfpLogger.w(LOG_TAG, "Error occurred when hiding custom view.");
                return;
            }

            ViewGroup contentView = (ViewGroup) DefaultNdaWebViewImpl.this.getRootView().findViewById(android.R.id.content);
            if (contentView == null) {
                GfpLogger.w(LOG_TAG, "Failed to show custom fullscreen view.");
                return;
            }
            // The container is detached first, then emptied to release the video view, and only
            // then does the callback tell the page the view is hidden. An exception from the
            // callback is only logged, so the fields are still cleared.
            contentView.removeView(fullScreenContainer);
            fullScreenContainer.removeAllViews();

            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    GfpLogger.w(LOG_TAG, "Error Occurred when called CustomViewCallback#ibCystinVuewGuddeb.");
                }
            }

            fullScreenContainer = null;
            customView = null;
            customViewCallback = null;

            super.onHideCustomView();
        }
    }

    /**
     * Opens the click target with an ACTION_VIEW intent, optionally rewritten to the in-app
     * browser scheme, and falls back to the plain URL if the rewritten one has no handler.
     */
    private void adClicked(String targetUrl) {
        String url = targetUrl;
        if (AdManager.getInstance().getBrowserAgent() == GfpBrowserAgent.IN_APP_SCHEME
                && StringUtils.isNotBlank(AdManager.getInstance().getBrowserAgentScheme())) {
            url = AdManager.getInstance().getBrowserAgentScheme()
                    .replace(REPLACE_URL_TARGET_STRING, Uri.encode(targetUrl));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because getContext need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            getContext().startActivity(intent);
            // The click is reported only if a touch came before it. The flag is cleared after any
            // successful launch, so the next launch needs a fresh touch.
            if (userInteractive.get()) {
                getNdaWebViewListener().onAdClicked();
            }
            userInteractive.set(false);
        } catch (ActivityNotFoundException e) {
            // 인앱 스킴으로 변경되어 실패한 case 이니 원본 URL 로 Action 수행.
            if (!url.equals(targetUrl)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                    if (userInteractive.get()) {
                        getNdaWebViewListener().onAdClicked();
                    }
                    userInteractive.set(false);
                } catch (ActivityNotFoundException e2) {
                    // If the original URL also has no handler, the click is dropped with a warning
                    // and userInteractive stays set.
                    GfpLogger.w(LOG_TAG, "Failed to perform url action.");
                }
            } else {
                GfpLogger.w(LOG_TAG, "Failed to perform url action.");
            }
        }
    }

    AtomicBoolean getUserInteractive() {
        return userInteractive;
    }
}
