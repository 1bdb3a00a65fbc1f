package com.naver.gfpsdk.model.type;

/**
 * Outcome reported with a tracking event.
 */
public enum EventTrackingStatType {
    NORMAL,
    ERROR,
    NO_FILL,
    TIMEOUT
}
