/*
 * Converts a Google unified native ad into the GFP native ad model and binds it to GFP views.
 * mapUnifiedNativeAd runs first: it requires headline, body and call to action, copies the icon,
 * first image and text assets into the base mapper, and calls back the given listener before
 * returning. trackView later wraps the publisher's asset container in a UnifiedNativeAdView cached
 * on the GfpNativeAdView under the DFP render type, registers the asset views and the ad, and
 * reports through trackListener. untrackView detaches that wrapper and empties the media view.
 */
package com.naver.gfpsdk.provider;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.Image;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.util.CollectionUtils;

import java.util.Map;

final class DfpNativeAdMapper extends GfpNativeAdMapper<UnifiedNativeAd> {

    private static final String LOG_TAG = DfpNativeAdMapper.class.getSimpleName();

    DfpNativeAdMapper(UnifiedNativeAd nativeAd, @NonNull GfpNativeAdOptions nativeAdOptions, @NonNull NativeAdTrackListener trackListener) {
        super(nativeAd, nativeAdOptions, trackListener);
    }

    @NonNull
    @Override
    public RenderType getRenderType() {
        return RenderType.DFP;
    }

    @Override
    public boolean isAdInvalidated() {
        // Never reports itself invalidated.
        return false;
    }

    @CheckResult
    @Override
    protected boolean isValidNativeAd() {
        // Only a non-null ad and these three texts decide validity; advertiser, icon and images
        // are optional.
        return nativeAd != null
                && nativeAd.getHeadline() != null
                && nativeAd.getBody() != null
                && nativeAd.getCallToAction() != null;
    }

    void mapUnifiedNativeAd(@NonNull NativeAdMapperListener listener) {
        // On failure no asset is set and onMappingSuccess is not called.
        if (!isValidNativeAd()) {
            String logMessage = "Ad From Dfp doesn't have all assets required for the Gfp Native Ad format.";
            GfpLogger.e(LOG_TAG, logMessage);
            listener.onMappingFailed(logMessage);
            return;
        }

        if (nativeAd.getIcon() != null) {
            // The wrapper captures the icon once at mapping time and delegates every getter to it.
            setIcon(new Image() {
                private final NativeAd.Image image = nativeAd.getIcon();

                @Nullable
                @Override
                public Drawable getDrawable() {
                    return image.getDrawable();
                }

                @Override
                public int getWidth() {
                    return image.getWidth();
                }

                @Override
                public int getHeight() {
                    return image.getHeight();
                }

                @Override
                public double getScale() {
                    return image.getScale();
                }

                @Nullable
                @Override
                public Uri getUri() {
                    return image.getUri();
                }
            });
        }
        // Only the first image in the list is exposed and any further images are ignored; when the
        // list is empty no image is set.
        if (!CollectionUtils.isEmpty(nativeAd.getImages())) {
            setImage(new Image() {
                private final NativeAd.Image image = nativeAd.getImages().get(0);

                @Nullable
                @Override
                public Drawable getDrawable() {
                    return image.getDrawable();
                }

                @Override
                public int getWidth() {
                    return image.getWidth();
                }

                @Override
                public int getHeight() {
                    return image.getHeight();
                }

                @Override
                public double getScale() {
                    return image.getScale();
                }

                @Nullable
                @Override
                public Uri getUri() {
                    return image.getUri();
                }
            });
        }

        // Advertiser is copied as-is and may be null, since the validity check does not cover it.
        setAdvertiserName(nativeAd.getAdvertiser());
        setTitle(nativeAd.getHeadline());
        setBody(nativeAd.getBody());
        setCallToAction(nativeAd.getCallToAction());

        listener.onMappingSuccess();
    }

    @Override
    public final void trackView(@NonNull GfpNativeAdView nativeAdView,
                                @Nullable GfpMediaView mediaView,
                                @Nullable Map<String, View> nonAssetViews) {
        // The base trackView runs before any binding here.
        super.trackView(nativeAdView, mediaView, nonAssetViews);

        // When the options say no media view is wanted but the caller passes one, tracking fails
        // with a rendering error and nothing is bound.
        if (!nativeAdOptions.hasMediaView() && mediaView != null) {
            String logMessage = "MediaView is not needed because hasMediaView is set to false.";
            GfpError error = new GfpError(GfpErrorType.NATIVE_RENDERING_ERROR,
                    "GFP_NATIVE_AD_THAT_MUST_HAVE_NOT_MEDIA_VIEW", logMessage);
            trackListener.onTrackViewFailed(error);
            return;
        }

        // A wrapper already cached under the DFP render type is reused, so repeated trackView
        // calls don't create new ones; a newly created wrapper is stored for later calls and for
        // untrackView.
        ViewGroup adViewGroup = nativeAdView.getInnerAdViewGroup(RenderType.DFP);
        UnifiedNativeAdView unifiedNativeAdView;

        if (adViewGroup instanceof UnifiedNativeAdView) {
            unifiedNativeAdView = (UnifiedNativeAdView) adViewGroup;
        } else {
            unifiedNativeAdView = new UnifiedNativeAdView(nativeAdView.getContext());
            nativeAdView.setInnerAdViewGroup(RenderType.DFP, unifiedNativeAdView);
        }


        ViewGroup assetsContainer = nativeAdView.getAssetsContainer();
        // The asset container is moved out of the GfpNativeAdView into the wrapper, and the
        // wrapper is added in its place; with no container, the wrapper is not added here.
        if (assetsContainer != null) {
            nativeAdView.removeView(assetsContainer);
            unifiedNativeAdView.addView(assetsContainer);
            nativeAdView.addView(unifiedNativeAdView);
        }

        if (mediaView != null) {

            MediaView publisherAdViewMediaView;

            // The inner MediaView is reused or created and cached the same way as the ad view
            // wrapper.
            View mediaViewChild = mediaView.getInnerMediaView(RenderType.DFP);
            if (mediaViewChild instanceof MediaView) {
                publisherAdViewMediaView = (MediaView) mediaViewChild;
            } else {
                publisherAdViewMediaView = new MediaView(nativeAdView.getContext());
                mediaView.setInnerMediaView(RenderType.DFP, publisherAdViewMediaView);
            }
            mediaView.addView(publisherAdViewMediaView);
            // Image views that the SDK adds inside the media view get adjustViewBounds, so they
            // keep their aspect ratio within the available space.
            publisherAdViewMediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    // do nothing
                }
            });
            unifiedNativeAdView.setMediaView(publisherAdViewMediaView);
        }

        // GFP asset views are mapped to the SDK's asset roles, for example the GFP title view
        // becomes the headline view.
        unifiedNativeAdView.setAdvertiserView(nativeAdView.getAdvertiserView());
        unifiedNativeAdView.setHeadlineView(nativeAdView.getTitleView());
        unifiedNativeAdView.setBodyView(nativeAdView.getBodyView());
        unifiedNativeAdView.setCallToActionView(nativeAdView.getCallToActionView());
        unifiedNativeAdView.setIconView(nativeAdView.getIconView());
        // The native ad is attached only after every asset view and the media view are registered
        // on the wrapper.
        unifiedNativeAdView.setNativeAd(nativeAd);

        nativeAdView.requestLayout();

        // Success is reported with the outer GfpNativeAdView, not the inner wrapper.
        trackListener.onTrackViewSuccess(nativeAdView);
    }

    @Override
    public final void untrackView(@NonNull GfpNativeAdView nativeAdView, @Nullable GfpMediaView mediaView) {
        // Removing the wrapper's children also removes the asset container it took over in
        // trackView.
        ViewGroup adViewGroup = nativeAdView.getInnerAdViewGroup(RenderType.DFP);
        if (adViewGroup != null) {
            adViewGroup.removeAllViews();
            nativeAdView.removeView(adViewGroup);
        }

        if (mediaView != null) {
            mediaView.removeAllViews();
        }

        trackListener.onUntrackView();
    }
}
