/*
 * Jackson-bound bean for one entry of the waterfall; unknown JSON properties are ignored, and it
 * is Serializable as part of WaterfallResponse. The render and creative types are kept as raw
 * strings. RenderType.valueOfRenderTypeName and CreativeType.valueOfCreativeTypeName can map them
 * to enum values, and they return null for names they do not know.
 */
package com.naver.gfpsdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One ad of the waterfall response: who renders it, what kind it is, how to request it and where
 * its events are reported.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdModel implements Serializable {

    private String adProviderName;
    private String renderType;
    private String creativeType;
    private String encrypted;
    /**
     * The provider's request keys, sizes, timeout and markup used to load this ad.
     */
    private AdInfoModel adInfo;
    /**
     * This ad's own tracking URLs, separate from the waterfall-level ones in WaterfallResponse.
     */
    private EventTrackingModel eventTracking;

    public String getAdProviderName() {
        return adProviderName;
    }

    public void setAdProviderName(String adProviderName) {
        this.adProviderName = adProviderName;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public String getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(String encrypted) {
        this.encrypted = encrypted;
    }

    public AdInfoModel getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfoModel adInfo) {
        this.adInfo = adInfo;
    }

    public EventTrackingModel getEventTracking() {
        return eventTracking;
    }

    public void setEventTracking(EventTrackingModel eventTracking) {
        this.eventTracking = eventTracking;
    }
}
