/*
 * Describes an ad error as a numeric code taken from a GfpErrorType, an optional sub-code and a
 * message, plus an optional error object string and a stat type. The two shorter constructors pass
 * null for the missing sub-code and message to the three-argument one.
 */
package com.naver.gfpsdk.model;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.util.StringUtils;

import java.io.Serializable;

public class GfpError implements Serializable {

    public GfpError(@NonNull GfpErrorType errorType) {
        this(errorType, null, null);
    }

    public GfpError(@NonNull GfpErrorType errorType, String errorSubCode) {
        this(errorType, errorSubCode, null);
    }

    /**
     * When StringUtils.isBlank accepts the given message, the type's default message is stored
     * instead, so callers get a non-blank message unless the default itself is blank.
     */
    public GfpError(@NonNull GfpErrorType errorType, String errorSubCode, String errorMessage) {
        this.errorCode = errorType.getErrorCode();
        this.errorSubCode = errorSubCode;
        if (StringUtils.isBlank(errorMessage)) {
            this.errorMessage = errorType.getDefaultErrorMessage();
        } else {
            this.errorMessage = errorMessage;
        }
    }

    private String errorSubCode;
    private final Integer errorCode;
    private String errorMessage;
    private String errorObject;
    private EventTrackingStatType stat;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorObject() {
        return errorObject;
    }

    public String getErrorSubCode() {
        return errorSubCode;
    }

    public void setErrorObject(String errorObject) {
        this.errorObject = errorObject;
    }

    /**
     * Falls back to ERROR on the first read when no stat was set, and passing null to setStat
     * makes the next read return ERROR again.
     */
    public EventTrackingStatType getStat() {
        if (stat == null) {
            stat = EventTrackingStatType.ERROR;
        }
        return stat;
    }

    public void setStat(EventTrackingStatType error) {
        stat = error;
    }
}
