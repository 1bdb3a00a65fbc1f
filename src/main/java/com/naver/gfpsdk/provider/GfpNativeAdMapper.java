package com.naver.gfpsdk.provider;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.Image;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.RenderType;

import java.util.Map;

/**
 * Maps a provider's native ad object T to common assets held in a Bundle. The provider fills them
 * in through the package-private setters.
 */
public abstract class GfpNativeAdMapper<T> {

    /**
     * Each getter reads the same Bundle key its setter writes, so change both together. A getter
     * returns null if its setter was never called.
     */
    private Bundle assets = new Bundle();

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    final T nativeAd;
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    final GfpNativeAdOptions nativeAdOptions;
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    final NativeAdTrackListener trackListener;

    public GfpNativeAdMapper(T nativeAd, @NonNull GfpNativeAdOptions nativeAdOptions,
                             @NonNull NativeAdTrackListener listener) {
        this.nativeAd = nativeAd;
        this.nativeAdOptions = nativeAdOptions;
        this.trackListener = listener;
    }

    /** The advertiser name of the native ad. */
    public String getAdvertiserName() {
        return assets.getString("100");
    }

    /** The body text of the native ad. */
    public String getBody() {
        return assets.getString("102");
    }

    /** The call to action text of the native ad. */
    public String getCallToAction() {
        return assets.getString("106");
    }

    /** The icon of the native ad. */
    public Image getIcon() {
        // The value is cast back to Image. This holds because setIcon only stores Image values
        // under this key.
        return (Image) assets.getSerializable("105");
    }

    /** The headline of the native ad. */
    public String getTitle() {
        return assets.getString("101");
    }

    /** The main image of the native ad. */
    public Image getImage() {
        // The value is cast back to Image. This holds because setImage only stores Image values
        // under this key.
        return (Image) assets.getSerializable("104");
    }

    /** The social context of the native ad. */
    public String getSocialContext() {
        return assets.getString("200");
    }

    public T getNativeAd() {
        return nativeAd;
    }

    public abstract RenderType getRenderType();

    public abstract boolean isAdInvalidated();

    protected abstract boolean isValidNativeAd();

    void setAdvertiserName(String advertiserName) {
        assets.putString("100", advertiserName);
    }

    void setBody(String body) {
        assets.putString("102", body);
    }

    void setCallToAction(String callToAction) {
        assets.putString("106", callToAction);
    }

    void setIcon(Image icon) {
        assets.putSerializable("105", icon);
    }

    void setImage(Image image) {
        assets.putSerializable("104", image);
    }

    void setSocialContext(String socialContext) {
        assets.putString("200", socialContext);
    }

    void setTitle(String title) {
        assets.putString("101", title);
    }

    @CallSuper
    public void trackView(@NonNull GfpNativeAdView nativeAdView, @Nullable GfpMediaView mediaView,
                                @Nullable Map<String, View> clickableAssetViews) {
        // Overrides must call super, so the listener learns that tracking has started and the
        // adapter can move to RENDERED.
        trackListener.onStartTrackingView();
    }

    public abstract void untrackView(@NonNull GfpNativeAdView nativeAdView,
                                           @Nullable GfpMediaView mediaView);

    protected interface NativeAdMapperListener {
        void onMappingSuccess();

        void onMappingFailed(String errorMessage);
    }

    public interface NativeAdTrackListener {

        /** Called when tracking the view fails. */
        void onTrackViewFailed(GfpError error);

        /** Called when view tracking starts. */
        void onStartTrackingView();

        /** Called when view is tracked successfully.  */
        void onTrackViewSuccess(View adView);

        /** Called when the view is untracked. */
        void onUntrackView();
    }
}
