package com.naver.gfpsdk.model.type;

/**
 * How a banner view sizes itself: fixed, or following its container in width, height or both.
 */
public enum BannerViewLayoutType {
    FIXED,
    FLUID_WIDTH,
    FLUID_HEIGHT,
    FLUID
}
