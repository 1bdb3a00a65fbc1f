/*
 * Turns an ad's markup into a banner shown in a web view, and passes the web view's events on to
 * the base banner adapter. onCheckAndSetAdParam first validates the markup and the response size,
 * and builds the final HTML either from full-HTML markup as is or by inserting the markup into a
 * template. onRequestAd then uses MRAID handling when that HTML references mraid.js, or a
 * JavaScript bridge otherwise, sizes the view and loads the HTML. The inner listeners route
 * commands by URI scheme and resize the view. The adSize field is shared state: setAdSize writes
 * it, a page load overwrites it and destroy clears it.
 */
package com.naver.gfpsdk.provider;

import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.AdProviderManager;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.HostParam;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.SizeModel;
import com.naver.gfpsdk.model.type.BannerViewLayoutType;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.provider.mraid.MraidCommand;
import com.naver.gfpsdk.provider.mraid.NdaMraidController;
import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.Joiner;
import com.naver.gfpsdk.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * <p>NDA를 이용하여 배너 광고를 노출하는 데 사용하는 {@code GfpBannerAdAdapter} 구현 클래스</p>
 * <p>외부에서는 직접 접근하지 않습니다.</p>
 */
@Provider(type = CreativeType.BANNER, value = {RenderType.NDA_BANNER, RenderType.NDA_BANNER_JS})
public class NdaBannerAdapter extends GfpBannerAdAdapter {

    private static final String LOG_TAG = "NdaBannerAdapter";

    // Placeholder in the template that receives the raw markup; a template without it fails
    // validation.
    @VisibleForTesting
    static final String REPLACE_ADM_TARGET_STRING = "{{adm}}";
    // Optional placeholder, replaced before the markup is inserted, so the same text inside the
    // markup itself is left untouched.
    @VisibleForTesting
    static final String SDK_INIT_CODE_REPLACE_KEY = "<!--{{SDK_INIT_CODE}}-->";
    @VisibleForTesting
    static final String SDK_INIT_CODE_REPLACE_VALUE = "<script>window.gladBridge = {RUNTIME: 'InApp'};</script>";
    // Used with find(); the dot does not cross newlines but [\s\S]+ does, so an opening html tag
    // followed anywhere later by a closing tag counts as a full document.
    @VisibleForTesting
    static final Pattern ADM_HTML_REGEX = Pattern.compile(".*<html[\\s\\S]+</html>.*");
    // Matches only when src and mraid.js follow the script tag on the same line, since the dot
    // stops at newlines.
    @VisibleForTesting
    static final Pattern MRAID_JS_REGEX = Pattern.compile("<\\s*(script).*(src).*(mraid.js)");
    // Ad parameter key whose first value becomes the base URL of the MRAID web view.
    @VisibleForTesting
    static final String APS_HOST_KEY = "amzn_h";

    // Set only on the MRAID path; on the other path ndaJavascriptBridge is created instead.
    @VisibleForTesting
    NdaMraidController mraidController;
    // Final HTML handed to the web view, filled in by onCheckAndSetAdParam before onRequestAd
    // reads it.
    @VisibleForTesting
    String adm;
    // Guaranteed non-null with positive width and height once validation passes; resize callbacks
    // fall back to it.
    @VisibleForTesting
    SizeModel responseSize;   // 서버로부터 받은 광고 크기
    @VisibleForTesting
    GfpBannerAdSize adSize;  // 처음에는 광고 크기. fluid 광고의 경우 실제 광고 크기.
    NdaJavascriptBridge ndaJavascriptBridge;
    @VisibleForTesting
    NdaWebViewBase ndaWebView;
    @VisibleForTesting
    NdaWebViewListener ndaWebViewListener;

    // Set by a bridge resize or by a legacy fluid-width answer; once true, the legacy check and
    // its result handler do nothing.
    boolean isResizeCallbackCalled;

    @Override
    @Nullable
    protected View getAdView() {
        // Null before onRequestAd and after destroy.
        return ndaWebView != null ? ndaWebView.getView() : null;
    }


    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        String adm = adInfo.getAdm();
        if (StringUtils.isBlank(adm)) {
            throw new InvalidParamException("Adm is blank.");
        }
        // Full-HTML markup is used unchanged and the template is ignored.
        if (ADM_HTML_REGEX.matcher(adm).find()) {
            this.adm = adm;
        } else {
            String template = adInfo.getTemplate();
            if (StringUtils.isBlank(template)) {
                throw new InvalidParamException("Template is blank.");
            }
            if (template.contains(SDK_INIT_CODE_REPLACE_KEY)) {
                try {
                    template = template.replace(SDK_INIT_CODE_REPLACE_KEY, SDK_INIT_CODE_REPLACE_VALUE);
                } catch (Exception e) {
                    throw new InvalidParamException(e.getMessage());
                }
            }
            if (!template.contains(REPLACE_ADM_TARGET_STRING)) {
                throw new InvalidParamException("Template has no target string for replacing adm.");
            }

            try {
                // String.replace substitutes every occurrence of the placeholder, not just the
                // first.
                this.adm = template.replace(REPLACE_ADM_TARGET_STRING, adm);
            } catch (Exception e) {
                throw new InvalidParamException(e.getMessage());
            }
        }

        // Read after the markup checks, so a blank markup or template error is reported ahead of a
        // size error.
        responseSize = adInfo.getResponseSize();
        if (responseSize == null) {
            throw new InvalidParamException("Response size is null.");
        }
        if (responseSize.getWidth() <= 0 || responseSize.getHeight() <= 0) {
            throw new InvalidParamException("Invalid response size.");
        }
    }


    @Override
    protected void onRequestAd() {
        // The default delegate is kept unless NDA provider options registered with the manager
        // supply their own.
        NdaWebViewDelegate viewDelegate = new DefaultNdaWebViewDelegate();
        GfpProviderOptions options = AdProviderManager.getInstance().findProviderOptionsByProviderType(ProviderType.NDA);
        if (options instanceof NdaBannerProviderOptions) {
            viewDelegate = ((NdaBannerProviderOptions) options).getNdaWebViewDelegate();
        }

        ndaWebViewListener = new InnerNdaWebViewListener();

        // The MRAID path always builds its view with a fresh default delegate, ignoring any
        // configured one.
        if (MRAID_JS_REGEX.matcher(adm).find()) {
            NdaWebViewDelegate webViewDelegate = new DefaultNdaWebViewDelegate();
            ndaWebView = webViewDelegate.create(context);
            // A base URL is set only when the ad parameters carry the host key.
            if (adParam.getApsParam().containsKey(APS_HOST_KEY)) {
                ((DefaultNdaWebViewImpl)ndaWebView).setBaseUrl(getApsBaseUrl());
            }
            mraidController = new NdaMraidController(context, ndaWebView, ndaWebViewListener, webViewDelegate);
        } else {
            ndaWebView = viewDelegate.create(context);
            ndaJavascriptBridge = new NdaJavascriptBridge(ndaWebView, new InnerNdaJavascriptBridgeListener());
        }

        // Sized before the listener is attached and loading starts, so adSize is non-null when the
        // first callbacks arrive.
        setAdSize(responseSize);   // set default adSize

        ndaWebView.setNdaWebViewListener(ndaWebViewListener);
        ndaWebView.loadAd(adm);
        // Reported after loading has started; completion arrives later through
        // InnerNdaWebViewListener.onAdLoaded.
        adRequested();
    }


    @Override
    public boolean adRenderedImpression() {
        boolean isSuccess = super.adRenderedImpression();
        // The bridge hears about the impression only when the base class accepts it.
        if (isSuccess && ndaJavascriptBridge != null) {
            ndaJavascriptBridge.notifyRenderedCallback();
        }
        return isSuccess;
    }

    @Override
    public boolean adViewableImpression() {
        boolean isSuccess = super.adViewableImpression();
        if (isSuccess && ndaJavascriptBridge != null) {
            ndaJavascriptBridge.notifyViewableCallback();
        }
        return isSuccess;
    }


    @Override
    public void destroy() {
        // After the base cleanup, the view, controller and bridge are released and their fields
        // nulled, so getAdView and the bridge checks in callbacks see null afterwards.
        super.destroy();

        if (ndaWebView != null) {
            ndaWebView.destroy();
            ndaWebView = null;
        }

        if (mraidController != null) {
            mraidController.destroy();
            mraidController = null;
        }

        if (ndaJavascriptBridge != null) {
            ndaJavascriptBridge.destroy();
            ndaJavascriptBridge = null;
        }

        adSize = null;
    }


    @Override
    @Nullable
    protected GfpBannerAdSize getAdSize() {
        return adSize;
    }


    /**
     * Resize callback이 불리지 않았을 때, 일부 fl-w 소재에서 legacy JS interface를 통해 fl-w 여부를 확인하고 처리
     * 소재에서 legacy JS interface를 사용하지 않으면 동작하지 않음
     */
    @VisibleForTesting
    void checkFluidWidthJsInterfaceForLegacy() {
        // Runs only while no resize has been received, the view is alive and the layout is fluid
        // width; evaluateJavascript needs KitKat or later.
        if (!isResizeCallbackCalled && ndaWebView != null && layoutType == BannerViewLayoutType.FLUID_WIDTH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ndaWebView.evaluateJavascript("javascript:window.sdkInterface.isFluidWidth()", this::onFluidWidthResult);
            }
        }
    }

    private void onFluidWidthResult(String result) {
        if (isResizeCallbackCalled || StringUtils.isBlank(result)) {
            return;
        }
        // Any answer other than "true" (any case) leaves the size alone. Example: with a 320x50
        // response, "true" sets a size of -1x50, so the view fills its parent's width.
        if ("true".equalsIgnoreCase(result)) {
            isResizeCallbackCalled = true;
            // -1: 너비를 부모에 맞춤
            setAdSize(new SizeModel(-1, responseSize.getHeight()));
            adSizeChanged();
        }
    }


    @VisibleForTesting
    String getApsBaseUrl() {
        try {
            List<String> apsUrl = adParam.getApsParam().get(APS_HOST_KEY);
            if (!CollectionUtils.isEmpty(apsUrl)) {
                Uri uri = Uri.parse(apsUrl.get(0));
                if (uri.getScheme() != null) {
                    return uri.toString();
                }
                return "https://" + uri.toString();
            }
        } catch (Exception e) {
            GfpLogger.w(LOG_TAG, "invalid url from aps parameters.");
        }
        return null;
    }

    /**
     * 웹뷰 이벤트와 Mraid interface 또는 javascript bridge interface로부터 받은 command를 처리하는 리스너
     */
    @VisibleForTesting
    class InnerNdaWebViewListener implements NdaWebViewListener {

        @Override
        public void onAdCommanded(Uri uri) {
            // GLAD commands are dropped when no bridge exists (the MRAID path), and schemes of any
            // other type are ignored.
            NdaWebViewSchemeType schemeType = NdaWebViewSchemeType.valueOfScheme(uri.getScheme());
            if (schemeType == NdaWebViewSchemeType.GLAD_SCHEME && ndaJavascriptBridge != null) {
                ndaJavascriptBridge.handleCommand(uri);
            } else if (schemeType == NdaWebViewSchemeType.MRAID_SCHEME) {
                handleMraidCommand(uri);
            }
        }

        @Override
        public void onAdLoaded() {
            // For a two-part expand ad, load reporting and the size reset are skipped, but the
            // controller is still told the page loaded.
            if (mraidController == null || !mraidController.isTwoPartExpandAd()) {
                GfpLogger.d(LOG_TAG, "onAdLoaded");
                // Replaces any size set earlier with the response size.
                adSize = new GfpBannerAdSize(adInfo.getResponseSize().getWidth(), adInfo.getResponseSize().getHeight());
                if (ndaJavascriptBridge != null) {
                    ndaJavascriptBridge.notifySdkReady();
                    HostParam hostParam = NdaBannerAdapter.this.hostParam;
                    if (hostParam != null) {
                        ndaJavascriptBridge.notifyHostMeta(hostParam.getMetaParameter());
                    }
                }

                // The legacy fluid-width query is sent before adLoaded is reported; its answer
                // arrives asynchronously.
                checkFluidWidthJsInterfaceForLegacy();
                adLoaded();
            }
            if (mraidController != null) {
                mraidController.onPageLoaded();
            }
        }

        @Override
        public void onAdClicked() {
            GfpLogger.d(LOG_TAG, "onAdClicked");
            adClicked();
        }

        @Override
        public void onError(GfpError gfpError) {
            GfpLogger.e(LOG_TAG, "onError errorCode: %d, errorSubCode: %s, errorMessage: %s",
                    gfpError.getErrorCode(), gfpError.getErrorSubCode(), gfpError.getErrorMessage());

            adError(gfpError);
        }


        @VisibleForTesting
        void handleMraidCommand(Uri uri) {
            if (mraidController == null) {
                GfpLogger.w(LOG_TAG, "cannot execute MRAID command, because MRAID controller is null.");
                return;
            }

            if (uri == null) {
                GfpLogger.w(LOG_TAG, "cannot execute MRAID command, because URI on AdCommand is null.");
                return;
            }

            // The URI host names the command; an unknown host is logged and dropped.
            MraidCommand mraidCommand = MraidCommand.findByCommand(uri.getHost());

            if (mraidCommand == null) {
                GfpLogger.w(LOG_TAG, "Unspecified MRAID command.");
                return;
            }

            NdaWebViewBase webView = mraidController.getAttachedNdaWebView();
            // MRAID commands need the user-interaction flag, which only DefaultNdaWebViewImpl
            // provides.
            if (webView instanceof DefaultNdaWebViewImpl) {
                AtomicBoolean userInteractive = ((DefaultNdaWebViewImpl) webView).getUserInteractive();
                if (userInteractive == null) {
                    GfpLogger.w(LOG_TAG, "userInteractive cannot be null.");
                    return;
                }
                mraidCommand.execute(getQueryParams(uri), userInteractive, mraidController);

                if (mraidCommand.shouldNotifyAdClicked()) {
                    // Routing the click through the listener reports it the same way as a click
                    // from the web view.
                    ndaWebViewListener.onAdClicked();
                }
            } else {
                GfpLogger.w(LOG_TAG, "there is no attached NdaWebView for supporting MRAID.");
            }
        }

        @VisibleForTesting
        Map<String, String> getQueryParams(@NonNull Uri uri) {
            // Repeated keys are joined with commas: a query of a=1&a=2&b=3 gives {a=1,2, b=3}. An
            // opaque URI throws UnsupportedOperationException, and whatever was gathered before,
            // usually an empty map, is returned.
            final Map<String, String> queryParams = new HashMap<>();
            try {
                for (String key : uri.getQueryParameterNames()) {
                    if (key != null) {
                        queryParams.put(key, Joiner.on(",").join(uri.getQueryParameters(key)));
                    }
                }
            } catch (UnsupportedOperationException e) {
                GfpLogger.w(LOG_TAG, "mraid url isn't a hierarchical URI.");
            }

            return queryParams;
        }
    }

    /**
     * javascript bridge 명령에 대한 리스너
     */
    @VisibleForTesting
    class InnerNdaJavascriptBridgeListener implements NdaJavascriptBridgeListener {

        @Override
        public void onResize(int width, int height) {
            // Set even when adSize is null, so the legacy fluid-width check is suppressed in
            // either case.
            isResizeCallbackCalled = true;

            if (adSize == null) {
                return;
            }

            // Starting from the current size means the default branch leaves it unchanged.
            int resizeWidth = adSize.getWidth();
            int resizeHeight = adSize.getHeight();

            // -1: 부모 크기에 맞춤
            switch (layoutType) {
                // In FIXED layout any non-positive value, -1 included, falls back to the response
                // size.
                case FIXED:
                    resizeWidth = width > 0 ? width : responseSize.getWidth();
                    resizeHeight = height > 0 ? height : responseSize.getHeight();
                    break;
                case FLUID_WIDTH:
                    // Only fluid dimensions accept -1. Example: FLUID_WIDTH with (-1, 0) and a
                    // 320x50 response gives -1x50.
                    resizeWidth = width == -1 || width > 0 ? width : responseSize.getWidth();
                    resizeHeight = height > 0 ? height : responseSize.getHeight();
                    break;
                case FLUID_HEIGHT:
                    resizeWidth = width > 0 ? width : responseSize.getWidth();
                    resizeHeight = height == -1 || height > 0 ? height : responseSize.getHeight();
                    break;
                case FLUID:
                    resizeWidth = width == -1 || width > 0 ? width : responseSize.getWidth();
                    resizeHeight = height == -1 || height > 0 ? height : responseSize.getHeight();
                    break;
                default:
                    break;
            }

            // Layout is redone and listeners notified only when the size actually differs.
            if (resizeWidth != adSize.getWidth() || resizeHeight != adSize.getHeight()) {
                setAdSize(new SizeModel(resizeWidth, resizeHeight));
                adSizeChanged();
            }
        }

        @Override
        public void onAdMetaChanged(Map<String, String> meta) {
            GfpLogger.d(LOG_TAG, "onAdMetaParams");
            adMetaChanged(meta);
        }
    }

    /**
     * 새로운 광고 크기로 웹뷰의 레이아웃을 다시 설정
     *
     * @param newResponseSize 새로 설정할 광고 크기
     */
    @VisibleForTesting
    void setAdSize(SizeModel newResponseSize) {
        // Does nothing when the view or the size is null, for example after destroy.
        if (ndaWebView == null || newResponseSize == null) {
            return;
        }

        // -1 is kept as is, which is MATCH_PARENT for layout params; any other dp value is
        // converted to pixels.
        int widthInPixels = newResponseSize.getWidth() == -1 ? -1
                : newResponseSize.getWidthInPixels(context);

        int heightInPixels = newResponseSize.getHeight() == -1 ? -1
                : newResponseSize.getHeightInPixels(context);

        // The params type follows the parent's layout class, and the view is centred either way; a
        // view without a parent gets FrameLayout params.
        if (ndaWebView.getView().getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthInPixels, heightInPixels);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ndaWebView.getView().setLayoutParams(params);
        } else {
            ndaWebView.getView().setLayoutParams(new FrameLayout.LayoutParams(widthInPixels, heightInPixels, Gravity.CENTER));
        }

        // Stores the dp values, not pixels, and flags the size as fluid when the width fills the
        // parent.
        adSize = new GfpBannerAdSize(newResponseSize.getWidth(), newResponseSize.getHeight(), widthInPixels == -1);
    }
}
