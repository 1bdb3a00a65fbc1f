/*
 * Turns a loaded InMobiNative ad into the GFP native ad model and wires it into a GfpNativeAdView.
 * mapInMobiNative has to run first. It copies the title, body and call-to-action, sets a
 * transparent main image, and downloads the icon with Picasso, reporting success only once that
 * bitmap arrives. trackView later moves the view's assets container into a FrameLayout tagged with
 * the INMOBI render type. It then puts InMobi's primary view inside the media view once that view
 * has a usable width, and sends clicks on the supplied views to InMobi. untrackView undoes these
 * view changes, and every tracking result goes back through trackListener.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiNative;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.Image;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.util.CollectionUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 * Holds the InMobiNative as nativeAd, so every method below reads the same loaded ad.
 */
final class InMobiNativeAdMapper extends GfpNativeAdMapper<InMobiNative> {

    private static final String LOG_TAG = "InMobiNativeAdMapper";

    InMobiNativeAdMapper(InMobiNative inMobiNative, @NonNull GfpNativeAdOptions nativeAdOptions, @NonNull final NativeAdTrackListener adTrackListener) {
        super(inMobiNative, nativeAdOptions, adTrackListener);
    }

    @Override
    public final RenderType getRenderType() {
        return RenderType.INMOBI;
    }

    @Override
    public boolean isAdInvalidated() {
        // InMobi ads kept here are never reported as invalidated, so this check always passes.
        return false;
    }

    @Override
    @CheckResult
    protected boolean isValidNativeAd() {
        // Only a null ad fails, and mapInMobiNative refuses to map in that case, so later calls on
        // nativeAd assume it is set.
        return nativeAd != null;
    }

    /**
     * Results arrive through the listener rather than a return value; success is reported only
     * from the icon download callback, so the caller must wait for it.
     */
    void mapInMobiNative(@NonNull final Context context, @NonNull final NativeAdMapperListener listener) {
        if (!isValidNativeAd()) {
            GfpLogger.e(LOG_TAG, "Ad from InMobi has inappropriate native ad object.");
            listener.onMappingFailed("Ad from InMobi has inappropriate native ad object.");
            return;
        }
        final Uri iconUrl;
        // An icon URL that cannot be parsed as a URL, or converted to a URI, ends mapping with a
        // failure, so an ad without a usable icon is never delivered.
        try {
            final URL url = new URL(nativeAd.getAdIconUrl());
            iconUrl = Uri.parse(url.toURI().toString());
        } catch (MalformedURLException | URISyntaxException e) {
            GfpLogger.e(LOG_TAG, e.getMessage());
            listener.onMappingFailed(e.getMessage());
            return;
        }

        setTitle(nativeAd.getAdTitle());
        setBody(nativeAd.getAdDescription());
        setCallToAction(nativeAd.getAdCtaText());
        // The main image is a transparent placeholder with a null Uri, because the visible
        // creative comes from the InMobi primary view added to the media view in trackView.
        setImage(new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.TRANSPARENT);
            }

            @Override
            public double getScale() {
                return 1d;
            }

            @Override
            public Uri getUri() {
                return null;
            }
        });
        Picasso.get().load(iconUrl).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Built with the context's resources so the bitmap drawable uses that display's
                // density.
                final Drawable iconDrawable = new BitmapDrawable(context.getResources(), bitmap);
                InMobiNativeAdMapper.this.setIcon(new Image() {
                    @Override
                    public Drawable getDrawable() {
                        return iconDrawable;
                    }

                    @Override
                    public double getScale() {
                        return 1d;
                    }

                    @Override
                    public Uri getUri() {
                        return iconUrl;
                    }
                });
                // Reported only after the icon is set, so the adapter never receives a mapper that
                // lacks its icon.
                listener.onMappingSuccess();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                GfpLogger.e(LOG_TAG, "Failed to download a icon drawable.");
                listener.onMappingFailed("Failed to download a icon drawable.");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Do nothing.
            }
        });
    }


    @Override
    public void trackView(@NonNull final GfpNativeAdView adView,
                          @Nullable final GfpMediaView mediaView,
                          @Nullable final Map<String, View> clickableViews) {
        // The superclass runs first, even when the media view is missing and tracking then fails.
        super.trackView(adView, mediaView, clickableViews);

        if (mediaView == null) {
            GfpLogger.e(LOG_TAG, "InMobi native ad requires media view.");
            trackListener.onTrackViewFailed(new GfpError(
                    GfpErrorType.NATIVE_RENDERING_ERROR,
                    "GFP_NATIVE_AD_THAT_MUST_HAVE_MEDIA_VIEW", "InMobi native ad requires media view."));
            return;
        }

        final FrameLayout inMobiAdView;
        final ViewGroup adViewGroup = adView.getInnerAdViewGroup(getRenderType());
        // An existing inner group is reused only if it is a FrameLayout tagged INMOBI; otherwise a
        // new tagged wrapper is created and registered on the ad view for this render type.
        if (adViewGroup != null && adViewGroup instanceof FrameLayout && adViewGroup.getTag() == RenderType.INMOBI) {
            inMobiAdView = (FrameLayout) adViewGroup;
        } else {
            inMobiAdView = new FrameLayout(adView.getContext());
            inMobiAdView.setTag(getRenderType());
            adView.setInnerAdViewGroup(getRenderType(), inMobiAdView);
        }

        final ViewGroup assetViews = adView.getAssetsContainer();
        // The assets container is moved out of the ad view into the wrapper, and the wrapper takes
        // its place as a child of the ad view.
        if (assetViews != null) {
            adView.removeView(assetViews);
            inMobiAdView.addView(assetViews);
            adView.addView(inMobiAdView);
        }

        final ViewGroup.LayoutParams mediaViewLayoutParams = mediaView.getLayoutParams();
        // Renders at once when the width is already known, or when the width is not MATCH_PARENT.
        // A MATCH_PARENT media view still at width 0 before layout waits for the first global
        // layout instead. The listener removes itself there, so the primary view is added only
        // once.
        if (mediaView.getWidth() != 0 || mediaViewLayoutParams == null || mediaViewLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            renderPrimaryView(adView, inMobiAdView, mediaView);
        } else {
            final ViewTreeObserver mediaViewTreeObserver = mediaView.getViewTreeObserver();
            if (mediaViewTreeObserver.isAlive()) {
                mediaViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        renderPrimaryView(adView, inMobiAdView, mediaView);
                    }
                });
            }
        }

        if (!CollectionUtils.isEmpty(clickableViews)) {
            for (Map.Entry<String, View> entry : clickableViews.entrySet()) {
                // Entries under the key "103" and entries with a null view get no click listener.
                if (!entry.getKey().equals("103") && entry.getValue() != null) {
                    entry.getValue().setOnClickListener(view -> reportAdClick(view));
                }
            }
        } else {
            GfpLogger.w(LOG_TAG, "Clickable views is empty.");
        }

        // Success is reported even when rendering is still waiting for layout.
        adView.requestLayout();
        trackListener.onTrackViewSuccess(adView);
    }

    /**
     * The clicked view is not used; every click goes to InMobi, which reports it and opens the
     * landing page.
     */
    private void reportAdClick(View view) {
        nativeAd.reportAdClickAndOpenLandingPage();
    }

    /**
     * Sizes the primary view to the media view. If the media view is relatively wider, it asks
     * InMobi for a second primary view whose width makes its height match the media view's height.
     */
    private void renderPrimaryView(GfpNativeAdView adView, FrameLayout inMobiAdView, GfpMediaView mediaView) {
        final View primaryView;
        final int mediaViewWidth = mediaView.getWidth();
        final int mediaViewHeight = mediaView.getHeight();
        float mediaViewRatio = 0f;
        if (mediaViewWidth > 0 && mediaViewHeight > 0) {
            // Stays 0 when either dimension is 0, which forces the first, width-based primary view
            // to be used.
            mediaViewRatio = (float) mediaViewHeight / mediaViewWidth;
        }

        primaryView = nativeAd.getPrimaryViewOfWidth(
                adView.getContext(), inMobiAdView, adView, mediaViewWidth);

        final int primaryViewWidth = primaryView.getLayoutParams().width;
        final int primaryViewHeight = primaryView.getLayoutParams().height;
        float primaryViewRatio = (float) primaryViewHeight / primaryViewWidth;

        // Fit the primary view to the media view's height when the media view is relatively wider.
        final View mediaPrimaryView;
        // Example: a media view of 1080x540 has ratio 0.5, and a primary view of 1080x608 has
        // ratio about 0.563. Since 0.5 <= 0.563, the view is requested at width 540 / 0.563, about
        // 959. A 1080x810 media view has ratio 0.75 and keeps the first view.
        if (mediaViewRatio != 0f && mediaViewRatio <= primaryViewRatio) {
            mediaPrimaryView = nativeAd.getPrimaryViewOfWidth(adView.getContext(), inMobiAdView, adView, (int) (mediaViewHeight / primaryViewRatio));
        } else {
            mediaPrimaryView = primaryView;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaPrimaryView.getLayoutParams();
        // Centres the chosen primary view inside the media view, whose extra space then falls
        // evenly on both sides.
        params.gravity = Gravity.CENTER;
        mediaView.addView(mediaPrimaryView);
    }

    @Override
    public void untrackView(@NonNull final GfpNativeAdView nativeAdView, @Nullable GfpMediaView mediaView) {
        // Removes the wrapper created in trackView, along with the assets container it holds, then
        // clears the primary view from the media view before notifying the listener.
        final ViewGroup adViewGroup = nativeAdView.getInnerAdViewGroup(getRenderType());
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
