package com.naver.gfpsdk.model;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.type.EventTrackingType;

import java.util.Collections;
import java.util.List;

/**
 * Tracking URLs keyed by EventTrackingType code.
 */
public class EventTrackingContainerModel {

    private final SparseArray<List<String>> eventUrls;

    public EventTrackingContainerModel(@NonNull SparseArray<List<String>> eventUrls) {
        this.eventUrls = eventUrls;
    }

    /**
     * The URLs of the event; an empty list when it has none.
     */
    @NonNull
    public List<String> getEventUrlList(@NonNull EventTrackingType eventTrackingType) {
        List<String> urls = eventUrls.get(eventTrackingType.getCode());
        return urls != null ? urls : Collections.<String>emptyList();
    }
}
