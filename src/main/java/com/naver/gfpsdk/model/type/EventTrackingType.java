package com.naver.gfpsdk.model.type;

/**
 * Events that have tracking URLs. Each code is distinct, as it keys the URL container.
 */
public enum EventTrackingType {
    ACK_IMPRESSION(1),
    CLICKED(2),
    RENDERED_IMPRESSION(3),
    VIEWABLE_IMPRESSION(4),
    LOAD_ERROR(5),
    START_ERROR(6);

    private final int code;

    EventTrackingType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
