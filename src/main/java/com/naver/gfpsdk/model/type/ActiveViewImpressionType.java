package com.naver.gfpsdk.model.type;

/**
 * When an ad counts as viewed: the share of the ad on screen and for how long.
 */
public enum ActiveViewImpressionType {
    IMP_50P_1S,
    IMP_50P_2S,
    IMP_100P_0S
}
