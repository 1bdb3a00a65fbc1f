/*
 * Each constant pairs a numeric code with a fallback message. The thousands digit groups the
 * kinds: 1xxx for general errors, 2xxx for ad loading, 3xxx for native rendering and 4xxx for the
 * video schedule.
 */
package com.naver.gfpsdk.model.type;

/**
 * Error kinds, each with its code and the message used when none is given.
 */
public enum GfpErrorType {
    INIT_ERROR(1000, "Initialization failed."),
    /**
     * WaterfallOperation uses this for failures that are neither HTTP errors nor IOExceptions.
     */
    INTERNAL_ERROR(1001, "An internal error occurred."),
    /**
     * WaterfallOperation uses this for HTTP error replies and IOExceptions.
     */
    LOAD_ERROR(2000, "Failed to load an ad."),
    LOAD_NO_FILL_ERROR(2001, "No ad to show."),
    LOAD_PARAM_ERROR(2002, "Invalid ad request parameter."),
    LOAD_REQUEST_TIMEOUT_ERROR(2003, "The ad request timed out."),
    LOAD_NOT_SUPPORTED_RENDERING_TYPE(2004, "Not supported rendering type."),
    NATIVE_RENDERING_ERROR(3000, "Failed to render a native ad."),
    VIDEO_SCHEDULE_MISSING_AD_SCHEDULE_ID_ERROR(4000, "The ad schedule id is missing."),
    VIDEO_SCHEDULE_PARAM_ERROR(4001, "Invalid ad schedule parameter."),
    VIDEO_SCHEDULE_PARSE_ERROR(4002, "Failed to read the ad schedule."),
    VIDEO_SCHEDULE_REQUEST_ERROR(4003, "Failed to request the ad schedule.");

    private final int errorCode;
    private final String defaultErrorMessage;

    GfpErrorType(int errorCode, String defaultErrorMessage) {
        this.errorCode = errorCode;
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }
}
