package com.naver.gfpsdk.model.type;

/**
 * State of a non-linear ad view.
 */
public enum NonLinearViewStatusType {
    CLOSED
}
