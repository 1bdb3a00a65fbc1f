package com.naver.gfpsdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One tracking URL of an event, as the waterfall response gives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventTrackingUrlModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
