/*
 * Abstract accessors that a concrete native ad fills in. The app reads its text, images, provider
 * and errors through them, and destroy releases the ad.
 */
package com.naver.gfpsdk;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.provider.GfpNativeAdMapper;

import java.util.List;

/**
 * A loaded native ad: its assets, its provider and its events. GfpNativeAdView renders it.
 */
public abstract class GfpNativeAd {

    /**
     * Package-private, unlike every other member, so SDK classes can reach the provider mapper
     * while apps cannot.
     */
    abstract GfpNativeAdMapper getAdMapper();

    public abstract AdParam getAdParam();

    public abstract String getAdProviderName();

    public abstract String getAdvertiserName();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract List<GfpError> getErrorList();

    public abstract Image getIcon();

    public abstract Image getImage();

    /**
     * The provider's own native ad object.
     */
    public abstract Object getOriginalNativeAd();

    public abstract RenderType getRenderType();

    public abstract String getSocialContext();

    public abstract String getTitle();

    public abstract boolean isAdInvalidated();

    public abstract void setEventListener(NativeAdEventListener eventListener);

    public abstract void destroy();
}
