/*
 * Adapts an Audience Network NativeAd to the GFP native-ad model and attaches it to GFP views.
 * mapNativeAd checks the required assets, then copies icon, cover image and text into the base
 * mapper and reports through NativeAdMapperListener. trackView runs after mapping: it wraps the
 * GFP assets in a NativeAdLayout, adds the AdChoices view, places an Audience Network MediaView
 * inside the GfpMediaView and registers the clickable views. untrackView undoes those view changes
 * and unregisters the ad. Results of both go to trackListener.
 */
package com.naver.gfpsdk.provider;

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

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.Image;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FanNativeAdMapper extends GfpNativeAdMapper<NativeAd> {

    private static final String LOG_TAG = FanNativeAdMapper.class.getSimpleName();

    @Override
    public final RenderType getRenderType() {
        return RenderType.FAN;
    }

    FanNativeAdMapper(NativeAd fanNativeAd, @NonNull GfpNativeAdOptions nativeAdOptions,
                      @NonNull NativeAdTrackListener trackListener) {
        super(fanNativeAd, nativeAdOptions, trackListener);
    }

    @Override
    public final boolean isAdInvalidated() {
        return nativeAd.isAdInvalidated();
    }

    /**
     * Headline, body, cover image, icon and call to action must all be non-null. Advertiser name
     * and social context are optional.
     */
    @Override
    @CheckResult
    protected final boolean isValidNativeAd() {
        return nativeAd != null
                && nativeAd.getAdHeadline() != null
                && nativeAd.getAdBodyText() != null
                && nativeAd.getAdCoverImage() != null
                && nativeAd.getAdIcon() != null
                && nativeAd.getAdCallToAction() != null;
    }

    void mapNativeAd(@NonNull NativeAdMapperListener mapperListener) {
        if (!isValidNativeAd()) {
            GfpLogger.e(LOG_TAG, "Ad from Facebook doesn't have all assets required for the Gfp Native Ad format.");
            mapperListener.onMappingFailed("Ad from Facebook doesn't have all assets required for the Gfp Native Ad format.");
            return;
        }

        if (nativeAd.getAdIcon() != null) {
            // The image wrappers read URI and size from nativeAd on every call and supply no
            // drawable, so consumers load the image from the URI at scale 1.
            setIcon(new Image() {
                @Override
                public double getScale() {
                    return 1;
                }

                @Override
                public Drawable getDrawable() {
                    return null;
                }

                @Override
                public Uri getUri() {
                    return Uri.parse(nativeAd.getAdIcon().toString());
                }

                @Override
                public int getWidth() {
                    return nativeAd.getAdIcon().getWidth();
                }

                @Override
                public int getHeight() {
                    return nativeAd.getAdIcon().getHeight();
                }
            });
        }

        if (nativeAd.getAdCoverImage() != null) {
            setImage(new Image() {
                @Override
                public double getScale() {
                    return 1;
                }

                @Override
                public Drawable getDrawable() {
                    return null;
                }

                @Override
                public Uri getUri() {
                    return Uri.parse(nativeAd.getAdCoverImage().toString());
                }

                @Override
                public int getWidth() {
                    return nativeAd.getAdCoverImage().getWidth();
                }

                @Override
                public int getHeight() {
                    return nativeAd.getAdCoverImage().getHeight();
                }
            });
        }

        setAdvertiserName(nativeAd.getAdvertiserName());
        setTitle(nativeAd.getAdHeadline());
        setBody(nativeAd.getAdBodyText());
        setCallToAction(nativeAd.getAdCallToAction());
        setSocialContext(nativeAd.getAdSocialContext());

        mapperListener.onMappingSuccess();
    }

    /**
     * super.trackView runs before the media-view check, so the base class handling runs even when
     * this method then reports failure.
     */
    @Override
    public final void trackView(@NonNull GfpNativeAdView adView, @Nullable GfpMediaView mediaView,
                                @Nullable Map<String, View> clickableViewMap) {
        super.trackView(adView, mediaView, clickableViewMap);

        if (mediaView == null) {
            GfpLogger.e(LOG_TAG, "Fan native ad requires media view.");
            trackListener.onTrackViewFailed(
                    new GfpError(
                            GfpErrorType.NATIVE_RENDERING_ERROR,
                            "GFP_NATIVE_AD_THAT_MUST_HAVE_MEDIA_VIEW",
                            "Fan native ad requires media view."
                    )
            );
            return;
        }

        ViewGroup innerAdView = adView.getInnerAdViewGroup(getRenderType());
        NativeAdLayout nativeAdLayout;
        // An existing NativeAdLayout for this render type is reused; otherwise a new one is
        // created and stored on the ad view so untrackView can find it later.
        if (innerAdView instanceof NativeAdLayout) {
            nativeAdLayout = (NativeAdLayout) innerAdView;
        } else {
            nativeAdLayout = new NativeAdLayout(adView.getContext());
            adView.setInnerAdViewGroup(getRenderType(), nativeAdLayout);
        }

        ViewGroup assetsContainer = adView.getAssetsContainer();
        // Moves the assets container from the GFP view into the NativeAdLayout and adds the layout
        // to the GFP view, so the Audience Network layout wraps the assets.
        if (assetsContainer != null) {
            adView.removeView(assetsContainer);
            nativeAdLayout.addView(assetsContainer);
            adView.addView(nativeAdLayout);
        }

        FrameLayout adChoicesContainer = adView.getAdChoicesView();
        if (adChoicesContainer != null && adChoicesContainer.getLayoutParams() != null) {
            AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(),
                    nativeAd, nativeAdLayout);
            adOptionsView.setSingleIcon(true);
            adChoicesContainer.addView(adOptionsView);

            // The icon is square and fits the smaller side of the container: a 40x30 container
            // gives 30x30. The cast works because adding to a FrameLayout without params gives the
            // child FrameLayout.LayoutParams.
            int size = Math.min(adChoicesContainer.getLayoutParams().width,
                    adChoicesContainer.getLayoutParams().height);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adOptionsView.getLayoutParams();
            params.width = size;
            params.height = size;
            // 0: top left, 2: bottom right, 3: bottom left, otherwise top right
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
        }

        MediaView fanMediaView;
        View innerMediaView = mediaView.getInnerMediaView(getRenderType());
        // As with the ad layout, an existing Audience Network MediaView is reused or a new one is
        // stored for this render type.
        if (innerMediaView instanceof MediaView) {
            fanMediaView = (MediaView) innerMediaView;
        } else {
            fanMediaView = new MediaView(adView.getContext());
            mediaView.setInnerMediaView(getRenderType(), fanMediaView);
        }
        mediaView.addView(fanMediaView);

        ImageView nativeIcon = null;
        List<View> clickableViews = new ArrayList<>();
        // Every clickable view is registered. Only the icon entry is cast to ImageView; if it is
        // absent, null is passed as the icon view.
        if (!CollectionUtils.isEmpty(clickableViewMap)) {
            for (Map.Entry<String, View> entry : clickableViewMap.entrySet()) {
                clickableViews.add(entry.getValue());
                // "105" is the key of the icon asset
                if (entry.getKey().equals("105")) {
                    nativeIcon = (ImageView) entry.getValue();
                }
            }
        } else {
            GfpLogger.w(LOG_TAG, "Clickable views is empty.");
        }
        adView.requestLayout();
        // Registration uses the outer GFP ad view as the ad container and passes the MediaView
        // placed above.
        nativeAd.registerViewForInteraction(adView, fanMediaView, nativeIcon, clickableViews);

        trackListener.onTrackViewSuccess(adView);
    }

    @Override
    public final void untrackView(@NonNull GfpNativeAdView adView, @Nullable GfpMediaView mediaView) {
        // Clearing the NativeAdLayout also drops the assets container that trackView moved into
        // it, before the layout is detached from the GFP view.
        ViewGroup innerAdView = adView.getInnerAdViewGroup(getRenderType());
        if (innerAdView != null) {
            innerAdView.removeAllViews();
            adView.removeView(innerAdView);
        }

        FrameLayout adChoicesContainer = adView.getAdChoicesView();
        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
        }

        if (mediaView != null) {
            mediaView.removeAllViews();
        }

        // The Audience Network registration is removed after the views are detached, and only then
        // is the listener told the view is untracked.
        nativeAd.unregisterView();
        trackListener.onUntrackView();
    }
}
