package com.naver.gfpsdk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.naver.gfpsdk.model.AdModel;
import com.naver.gfpsdk.model.EventTrackingModel;

import java.io.Serializable;
import java.util.List;

/**
 * The ad server's answer to an ad request: the ads to try in order and the waterfall's own
 * tracking URLs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WaterfallResponse implements Serializable {

    private List<AdModel> ads;
    private EventTrackingModel eventTracking;

    public List<AdModel> getAds() {
        return ads;
    }

    public void setAds(List<AdModel> ads) {
        this.ads = ads;
    }

    public EventTrackingModel getEventTracking() {
        return eventTracking;
    }

    public void setEventTracking(EventTrackingModel eventTracking) {
        this.eventTracking = eventTracking;
    }
}
