/*
 * Adapts a MoPub static native ad to the GFP native ad model and renders it into a
 * GfpNativeAdView. mapMoPubNative copies the text assets, exposes the main image by URL, then
 * downloads the icon and reports success only once the icon bitmap is ready, so an icon download
 * error fails the whole mapping. trackView later wraps the publisher's assets container in a
 * MoPub-tagged FrameLayout, lets MoPub prepare that group, and adds an AdChoices icon and the main
 * image. untrackView undoes those steps.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.network.Networking;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.ImageLoader;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.Image;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.util.StringUtils;

import java.util.Map;

public class MoPubNativeAdMapper extends GfpNativeAdMapper<StaticNativeAd> {
    private static final String LOG_TAG = MoPubNativeAdMapper.class.getSimpleName();

    MoPubNativeAdMapper(StaticNativeAd nativeAd, @NonNull GfpNativeAdOptions adOptions,
            @NonNull NativeAdTrackListener listener) {
        super(nativeAd, adOptions, listener);
    }

    @Override
    public RenderType getRenderType() {
        return RenderType.MOPUB;
    }

    @Override
    public boolean isAdInvalidated() {
        return nativeAd.isInvalidated();
    }

    @CheckResult
    @Override
    protected boolean isValidNativeAd() {
        return nativeAd != null;
    }

    /**
     * Results arrive through the listener: onMappingFailed for a null ad or an icon download
     * error, onMappingSuccess after the icon is set. The success call comes from the image
     * loader's callback, not before this method returns.
     */
    void mapMoPubNative(@NonNull Context context, @NonNull NativeAdMapperListener listener) {
        if (!isValidNativeAd()) {
            String errorMessage = "Ad from MoPub has inappropriate native ad object.";
            GfpLogger.e(LOG_TAG, errorMessage);
            listener.onMappingFailed(errorMessage);
            return;
        }

        // Mapping data
        setTitle(nativeAd.getTitle());
        setBody(nativeAd.getText());
        setCallToAction(nativeAd.getCallToAction());
        // The main image carries only its URL, parsed on each getUri call; no drawable is
        // supplied, and trackView loads the picture itself into the media view.
        setImage(new Image() {
            @Override
            public Uri getUri() {
                String mainImageUrl = nativeAd.getMainImageUrl();
                return mainImageUrl != null ? Uri.parse(mainImageUrl) : null;
            }

            @Override
            public Drawable getDrawable() {
                return null;
            }

            @Override
            public double getScale() {
                return 1.0;
            }
        });

        // Mapping waits on this download, because onMappingSuccess is sent only from the response
        // callback below.
        final String iconImageUrl = nativeAd.getIconImageUrl();
        ImageLoader imageLoader = Networking.getImageLoader(context);
        imageLoader.get(iconImageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMessage = "Failed to download icon drawable.";
                GfpLogger.e(LOG_TAG, errorMessage);
                listener.onMappingFailed(errorMessage);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                // Volley's ImageLoader first calls back synchronously with an empty container when
                // the image is not cached; skipping that call avoids wrapping a null bitmap and
                // reporting success before the real bitmap arrives.
                if (isImmediate && imageContainer.getBitmap() == null) {
                    return;
                }
                final Drawable iconDrawable =
                        new BitmapDrawable(context.getResources(), imageContainer.getBitmap());
                setIcon(new Image() {
                    @Override
                    public Uri getUri() {
                        return Uri.parse(iconImageUrl);
                    }

                    @Override
                    public Drawable getDrawable() {
                        return iconDrawable;
                    }

                    @Override
                    public double getScale() {
                        return 1.0;
                    }
                });

                listener.onMappingSuccess();
            }
        });
    }

    @Override
    public void trackView(@NonNull GfpNativeAdView nativeView, @Nullable GfpMediaView mediaView,
            @Nullable Map<String, View> clickableViewMap) {
        super.trackView(nativeView, mediaView, clickableViewMap);

        // A media view supplied when the options declare none is reported as a rendering error
        // through trackListener, and nothing is attached.
        if (!nativeAdOptions.hasMediaView() && (mediaView != null)) {
            String errorMsg = "MediaView is not needed because hasMediaView is set to false.";
            trackListener.onTrackViewFailed(new GfpError(GfpErrorType.NATIVE_RENDERING_ERROR,
                    "GFP_NATIVE_AD_THAT_MUST_HAVE_NOT_MEDIA_VIEW", errorMsg));
            return;
        }

        FrameLayout adViewGroup;
        final ViewGroup innerAdViewGroup = nativeView.getInnerAdViewGroup(getRenderType());
        // A FrameLayout tagged with the MOPUB render type, left by an earlier trackView call, is
        // reused; anything else is replaced by a new tagged frame registered on the native view.
        if (innerAdViewGroup instanceof FrameLayout
                && innerAdViewGroup.getTag() == RenderType.MOPUB) {
            adViewGroup = (FrameLayout) innerAdViewGroup;
        } else {
            adViewGroup = new FrameLayout(nativeView.getContext());
            adViewGroup.setTag(getRenderType());
            nativeView.setInnerAdViewGroup(getRenderType(), adViewGroup);
        }
        ViewGroup assetsContainer = nativeView.getAssetsContainer();
        // The assets container is moved out of the native view into the frame, and the frame is
        // added back in its place, so MoPub's prepare sees every asset view inside one group.
        // Without an assets container the frame is not added here.
        if (assetsContainer != null) {
            nativeView.removeView(assetsContainer);
            adViewGroup.addView(assetsContainer);
            nativeView.addView(adViewGroup);
        }
        // MoPub attaches its impression and click tracking to this group; untrackView calls clear
        // on the same group.
        nativeAd.prepare(adViewGroup);

        FrameLayout adChoicesView = nativeView.getAdChoicesView();
        // The icon is added only when the AdChoices view already has layout params, because its
        // size is derived from them below.
        if (adChoicesView != null && adChoicesView.getLayoutParams() != null) {
            ImageView adChoicesIconView = new ImageView(nativeView.getContext());
            String iconImageUrl = nativeAd.getPrivacyInformationIconImageUrl();
            String clickDestinationUrl = nativeAd.getPrivacyInformationIconClickThroughUrl();
            // Without a privacy icon URL, MoPub's bundled privacy drawable is shown instead.
            if (iconImageUrl == null) {
                Drawable drawable = Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(
                        nativeView.getContext());
                adChoicesIconView.setImageDrawable(drawable);
            } else {
                NativeImageHelper.loadImageView(iconImageUrl, adChoicesIconView);
            }
            // Taps open the privacy click-through URL through MoPub's UrlHandler, allowing
            // browser, deep link and share actions.
            adChoicesIconView.setOnClickListener(v -> {
                final UrlHandler urlHandler = new UrlHandler.Builder().withSupportedUrlActions(
                        UrlAction.IGNORE_ABOUT_SCHEME,
                        UrlAction.OPEN_NATIVE_BROWSER,
                        UrlAction.OPEN_IN_APP_BROWSER,
                        UrlAction.HANDLE_SHARE_TWEET,
                        UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                        UrlAction.FOLLOW_DEEP_LINK
                )
                .build();
                urlHandler.handleUrl(nativeView.getContext(), clickDestinationUrl);
            });
            adChoicesIconView.setVisibility(View.VISIBLE);
            adChoicesView.addView(adChoicesIconView);

            int width = adChoicesView.getLayoutParams().width;
            int height = adChoicesView.getLayoutParams().height;
            // The icon is a square sized by the shorter side of the AdChoices view; for example, a
            // 48 by 32 view gives a 32 by 32 icon.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(Math.min(width, height), Math.min(width, height));

            // Placement values other than the three handled cases put the icon in the top end
            // corner.
            switch (nativeAdOptions.getAdChoicePlacement()) {
                case GfpNativeAdOptions.ADCHOICES_TOP_LEFT:
                    params.gravity = Gravity.TOP | Gravity.START;
                    break;
                case GfpNativeAdOptions.ADCHOICES_BOTTOM_RIGHT:
                    params.gravity = Gravity.BOTTOM | Gravity.END;
                    break;
                case GfpNativeAdOptions.ADCHOICES_BOTTOM_LEFT:
                    params.gravity = Gravity.BOTTOM | Gravity.START;
                    break;
                default:
                    params.gravity = Gravity.TOP | Gravity.END;
                    break;
            }
            adChoicesIconView.setLayoutParams(params);
        }

        // Main Image
        if (mediaView != null && StringUtils.isNotBlank(nativeAd.getMainImageUrl())) {
            ImageView mainImageView = new ImageView(nativeView.getContext());
            NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), mainImageView);
            mediaView.addView(mainImageView);
            mainImageView.setAdjustViewBounds(true);
        }
        nativeView.requestLayout();
        trackListener.onTrackViewSuccess(nativeView);
    }

    @Override
    public void untrackView(@NonNull GfpNativeAdView nativeView, @Nullable GfpMediaView mediaView) {
        // Removes the tagged frame with everything moved into it, then asks MoPub to stop tracking
        // that group; the AdChoices icon and main image added by trackView are cleared too before
        // the listener is told.
        ViewGroup innerAdViewGroup = nativeView.getInnerAdViewGroup(getRenderType());
        if (innerAdViewGroup != null) {
            innerAdViewGroup.removeAllViews();
            nativeView.removeView(innerAdViewGroup);
            nativeAd.clear(innerAdViewGroup);
        }

        FrameLayout adChoicesView = nativeView.getAdChoicesView();
        if (adChoicesView != null) {
            adChoicesView.removeAllViews();
        }

        if (mediaView != null) {
            mediaView.removeAllViews();
        }

        trackListener.onUntrackView();
    }
}
