/*
 * Adapts a loaded Audience Network native banner ad to the GFP native ad model and binds it to a
 * GfpNativeAdView. mapNativeBannerAd must run first: it rejects an ad lacking a headline, body,
 * icon or call to action and copies the text and icon assets into the mapper. trackView then moves
 * the view's assets container into a NativeAdLayout, fills the AdChoices placeholder with an
 * AdOptionsView and registers the view for interaction, while untrackView takes these steps apart.
 * Both report back through the track listener given at construction.
 */
package com.naver.gfpsdk.provider;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.Image;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.util.CollectionUtils;

import java.util.Map;

final class FanNativeBannerAdMapper extends GfpNativeAdMapper<NativeBannerAd> {
    private static final String LOG_TAG = "FanNativeBannerAdMapper";

    @Override
    public final RenderType getRenderType() {
        return RenderType.FAN;
    }

    @Override
    public final boolean isAdInvalidated() {
        // Delegates to the SDK ad.
        return nativeAd.isAdInvalidated();
    }

    FanNativeBannerAdMapper(NativeBannerAd nativeBannerAd, @NonNull GfpNativeAdOptions nativeAdOptions, @NonNull NativeAdTrackListener trackListener) {
        super(nativeBannerAd, nativeAdOptions, trackListener);
    }

    @Override
    protected final boolean isValidNativeAd() {
        // Advertiser name and social context are not checked here, so they may be null after
        // mapping.
        return nativeAd != null &&
                nativeAd.getAdHeadline() != null &&
                nativeAd.getAdBodyText() != null &&
                nativeAd.getAdIcon() != null &&
                nativeAd.getAdCallToAction() != null;
    }

    void mapNativeBannerAd(@NonNull final NativeAdMapperListener listener) {
        // Validate that we've received all required content assets before attempting to proceed.
        if (!isValidNativeAd()) {
            GfpLogger.e(LOG_TAG, "Ad from Facebook doesn't have all assets required for the Gfp Native Ad format.");
            listener.onMappingFailed("Ad from Facebook doesn't have all assets required for the Gfp Native Ad format.");
            return;
        }

        if (nativeAd.getAdIcon() != null) {
            // The icon is exposed only by URI, parsed from the SDK image's string form, with no
            // drawable and a scale of 1; width and height are read from the SDK image on each
            // call.
            setIcon(new Image() {
                @Override
                public Drawable getDrawable() {
                    return null;
                }

                @Override
                public Uri getUri() {
                    return Uri.parse(nativeAd.getAdIcon().toString());
                }

                @Override
                public double getScale() {
                    return 1;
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

        setAdvertiserName(nativeAd.getAdvertiserName());
        setTitle(nativeAd.getAdHeadline());
        setBody(nativeAd.getAdBodyText());
        setCallToAction(nativeAd.getAdCallToAction());

        setSocialContext(nativeAd.getAdSocialContext());

        // Success is reported only after every asset setter has run, so listeners see a fully
        // populated mapper.
        listener.onMappingSuccess();
    }

    @Override
    public final void trackView(@NonNull GfpNativeAdView view, @Nullable GfpMediaView mediaView, @Nullable Map<String, View> clickableAssetViews) {
        // Base tracking runs before the view hierarchy is rearranged.
        super.trackView(view, mediaView, clickableAssetViews);

        NativeAdLayout adLayout;

        ViewGroup innerAdViewGroup = view.getInnerAdViewGroup(getRenderType());
        // An existing NativeAdLayout stored for the FAN render type is reused; otherwise a new one
        // is created and stored so untrackView can find it.
        if (innerAdViewGroup instanceof NativeAdLayout) {
            adLayout = (NativeAdLayout) innerAdViewGroup;
        } else {
            adLayout = new NativeAdLayout(view.getContext());
            view.setInnerAdViewGroup(getRenderType(), adLayout);
        }

        ViewGroup assetsContainer = view.getAssetsContainer();
        if (assetsContainer != null) {
            // The container is detached first because an Android view can have only one parent;
            // adding it to the layout while still attached would throw.
            view.removeView(assetsContainer);
            adLayout.addView(assetsContainer);
            view.addView(adLayout);
        }

        FrameLayout adChoicePlaceholder = view.getAdChoicesView();
        ViewGroup.LayoutParams adChoiseLayoutParam;
        // The AdChoices icon is added only when a placeholder exists and has layout params to size
        // it from.
        if (adChoicePlaceholder != null && (adChoiseLayoutParam = adChoicePlaceholder.getLayoutParams()) != null) {
            AdOptionsView optionsView = new AdOptionsView(view.getContext(), nativeAd, adLayout);
            optionsView.setSingleIcon(true);
            adChoicePlaceholder.addView(optionsView);
            // The icon is square at the smaller placeholder side, e.g. a 40 by 24 placeholder
            // gives a 24 by 24 icon.
            int size = Math.min(adChoiseLayoutParam.width, adChoiseLayoutParam.height);
            FrameLayout.LayoutParams optionsLayoutParams = (FrameLayout.LayoutParams)optionsView.getLayoutParams();
            optionsLayoutParams.width = size;
            optionsLayoutParams.height = size;
            int placement = nativeAdOptions.getAdChoicePlacement();
            // Place the AdChoices icon in the requested corner (top-end by default).
            switch (placement) {
                case GfpNativeAdOptions.ADCHOICES_TOP_LEFT:
                    optionsLayoutParams.gravity = Gravity.TOP | Gravity.START;
                    break;
                case GfpNativeAdOptions.ADCHOICES_BOTTOM_LEFT:
                    optionsLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                    break;
                case GfpNativeAdOptions.ADCHOICES_BOTTOM_RIGHT:
                    optionsLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                    break;
                default:
                    optionsLayoutParams.gravity = Gravity.TOP | Gravity.END;
            }
        }

        // Find the icon view among the clickable asset views.
        String iconKey = "105";

        // Stays null when the clickable views are empty or have no entry under the icon key, in
        // which case the ad is registered without an icon view.
        ImageView iconImage = null;

        if (!CollectionUtils.isEmpty(clickableAssetViews)) {
            for (Map.Entry<String, View> entry : clickableAssetViews.entrySet()) {
                if (entry.getKey().equals(iconKey)) {
                    // The matching view is cast to ImageView, so the view stored under this key
                    // must be one.
                    iconImage = (ImageView)entry.getValue();
                }
            }
        }

        // Asks for a new layout pass since views were moved between parents.
        view.requestLayout();

        // Configure the view for interaction and notify callback.
        nativeAd.registerViewForInteraction(view, iconImage);
        trackListener.onTrackViewSuccess(view);
    }

    @Override
    public final void untrackView(@NonNull GfpNativeAdView view, @Nullable GfpMediaView mediaView) {
        ViewGroup innerAdViewGroup = view.getInnerAdViewGroup(getRenderType());
        if (innerAdViewGroup != null) {
            // Removing the inner group's children also detaches the assets container that
            // trackView moved into it.
            innerAdViewGroup.removeAllViews();
            view.removeView(innerAdViewGroup);
        }

        FrameLayout adChoicePlaceholder = view.getAdChoicesView();
        if (adChoicePlaceholder != null) {
            adChoicePlaceholder.removeAllViews();
        }

        if (mediaView != null) {
            mediaView.removeAllViews();
        }

        // The SDK registration is dropped only after the views are torn down, and the listener is
        // told last.
        nativeAd.unregisterView();
        trackListener.onUntrackView();
    }
}
