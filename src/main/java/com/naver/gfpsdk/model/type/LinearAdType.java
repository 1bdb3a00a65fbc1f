package com.naver.gfpsdk.model.type;

/**
 * When a linear video ad plays relative to the content.
 */
public enum LinearAdType {
    PRE_ROLL,
    MID_ROLL,
    POST_ROLL
}
