/*
 * Holds the values that describe one non-linear video ad creative: its identifier, API framework,
 * click and tracking URLs, size, content, and timing. It does this through plain getters and
 * setters, plus a started flag and the view that shows it. The only logic is in the two
 * millisecond getters, which read duration and offset as seconds. Fields are not final and nothing
 * is validated, so callers may set them in any order and leave any of them unset.
 */
package com.naver.gfpsdk;

import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.type.ContentType;
import com.naver.gfpsdk.model.type.VastApiFrameworkType;

public class NonLinearAdInfo {

    /**
     * Package-visible so tests can assign the view directly; setView and getView read and write
     * this same field.
     */
    @VisibleForTesting
    GfpNonLinearAdView view;
    private String id;
    private VastApiFrameworkType apiFrameworkType;
    private String creativeViewUrl;
    private String clickThrough;
    private String clickTracking;
    private int height;
    private int width;
    private String data;
    private ContentType contentType;
    /**
     * Whole seconds, as getDurationMillis shows: a value of 15 is reported as 15000 ms.
     */
    private long duration;
    private long offset;

    /**
     * Defaults to false and changes only through setStarted; nothing in this class sets it on its
     * own.
     */
    private boolean started;

    public VastApiFrameworkType getApiFrameworkType() {
        return apiFrameworkType;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getCreativeViewUrl() {
        return creativeViewUrl;
    }

    public String getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Multiplies the seconds value by 1000 in long arithmetic, so a duration of 30 returns 30000.
     */
    public long getDurationMillis() {
        return duration * 1000;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Same seconds-to-milliseconds conversion for the offset: an offset of 5 returns 5000.
     */
    public long getOffsetMillis() {
        return offset * 1000;
    }

    public GfpNonLinearAdView getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    public boolean isStarted() {
        return started;
    }

    public void setApiFrameworkType(VastApiFrameworkType apiFrameworkType) {
        this.apiFrameworkType = apiFrameworkType;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setCreativeViewUrl(String creativeViewUrl) {
        this.creativeViewUrl = creativeViewUrl;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setView(GfpNonLinearAdView view) {
        this.view = view;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
