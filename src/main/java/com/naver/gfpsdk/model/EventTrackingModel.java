/*
 * Holds the tracking URL entries for each ad event, read from JSON with unknown properties
 * ignored, and turns them into a container keyed by event code. The setters and getters expose the
 * six raw lists. getEventTrackingContainer replaces any null list with an empty one and pulls each
 * entry's URL in order. It then files the six URL lists in a SparseArray under the code of the
 * matching EventTrackingType.
 */
package com.naver.gfpsdk.model;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.naver.gfpsdk.model.type.EventTrackingType;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventTrackingModel implements Serializable {

    /**
     * Each list stays null until it is set or until getEventTrackingContainer runs, which writes
     * an empty list back into any null field.
     */
    private List<EventTrackingUrlModel> ackImpressions;
    private List<EventTrackingUrlModel> clicks;
    private List<EventTrackingUrlModel> renderedImpressions;
    private List<EventTrackingUrlModel> viewableImpressions;

    /**
     * Error-event lists, filed under the LOAD_ERROR and START_ERROR codes when the container is
     * built.
     */
    private List<EventTrackingUrlModel> loadErrors;
    private List<EventTrackingUrlModel> startErrors;

    public List<EventTrackingUrlModel> getLoadErrors() {
        return loadErrors;
    }

    public List<EventTrackingUrlModel> getStartErrors() {
        return startErrors;
    }

    public void setLoadErrors(List<EventTrackingUrlModel> loadErrors) {
        this.loadErrors = loadErrors;
    }

    public void setStartErrors(List<EventTrackingUrlModel> startErrors) {
        this.startErrors = startErrors;
    }

    public List<EventTrackingUrlModel> getAckImpressions() {
        return ackImpressions;
    }

    public List<EventTrackingUrlModel> getClicks() {
        return clicks;
    }

    public List<EventTrackingUrlModel> getRenderedImpressions() {
        return renderedImpressions;
    }

    public List<EventTrackingUrlModel> getViewableImpressions() {
        return viewableImpressions;
    }

    public void setAckImpressions(List<EventTrackingUrlModel> ackImpressions) {
        this.ackImpressions = ackImpressions;
    }

    public void setClicks(List<EventTrackingUrlModel> clicks) {
        this.clicks = clicks;
    }

    public void setRenderedImpressions(List<EventTrackingUrlModel> renderedImpressions) {
        this.renderedImpressions = renderedImpressions;
    }

    public void setViewableImpressions(List<EventTrackingUrlModel> viewableImpressions) {
        this.viewableImpressions = viewableImpressions;
    }

    /**
     * Builds a new container on every call from freshly collected URL lists, so later edits to the
     * entry lists do not reach a container already returned; the one side effect is that null
     * fields become empty lists.
     */
    public EventTrackingContainerModel getEventTrackingContainer() {

        if (ackImpressions == null) {
            ackImpressions = new ArrayList<>();
        }
        // Maps each entry to its URL and keeps the input order, blocking until the synchronous
        // stream ends; two entries give a two-element list of their URLs, and an empty list gives
        // an empty list.
        List<String> ackImps = Observable.fromIterable(ackImpressions).map(EventTrackingUrlModel::getUrl).toList().blockingGet();

        if (clicks == null) {
            clicks = new ArrayList<>();
        }
        List<String> clks = Observable.fromIterable(clicks).map(EventTrackingUrlModel::getUrl).toList().blockingGet();

        if (renderedImpressions == null) {
            renderedImpressions = new ArrayList<>();
        }
        List<String> renderedImps = Observable.fromIterable(renderedImpressions).map(EventTrackingUrlModel::getUrl).toList().blockingGet();

        if (viewableImpressions == null) {
            viewableImpressions = new ArrayList<>();
        }
        List<String> viewableImps = Observable.fromIterable(viewableImpressions).map(EventTrackingUrlModel::getUrl).toList().blockingGet();

        // Error lists get the same null-to-empty treatment, so all six codes are put into the
        // container, some perhaps with empty lists.
        if (loadErrors == null) {
            loadErrors = new ArrayList<>();
        }

        List<String> loadErrorEvents = Observable.fromIterable(loadErrors).map(EventTrackingUrlModel::getUrl).toList().blockingGet();

        if (startErrors == null) {
            startErrors = new ArrayList<>();
        }

        List<String> startErrorEvents = Observable.fromIterable(startErrors).map(EventTrackingUrlModel::getUrl).toList().blockingGet();

        // Keys are the integer codes from EventTrackingType, and SparseArray keeps one value per
        // key, so a code shared by two types would keep only the list put later.
        SparseArray<List<String>> eventTrackingContainer = new SparseArray<>();
        eventTrackingContainer.put(EventTrackingType.ACK_IMPRESSION.getCode(), ackImps);
        eventTrackingContainer.put(EventTrackingType.CLICKED.getCode(), clks);
        eventTrackingContainer.put(EventTrackingType.RENDERED_IMPRESSION.getCode(), renderedImps);
        eventTrackingContainer.put(EventTrackingType.VIEWABLE_IMPRESSION.getCode(), viewableImps);
        eventTrackingContainer.put(EventTrackingType.LOAD_ERROR.getCode(), loadErrorEvents);
        eventTrackingContainer.put(EventTrackingType.START_ERROR.getCode(), startErrorEvents);


        return new EventTrackingContainerModel(eventTrackingContainer);
    }
}
