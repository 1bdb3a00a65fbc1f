package com.naver.linewebtoon.common.tracking.ga;

/**
 * A screen whose Google Analytics name depends on what it shows; the name is used instead of a
 * {@link TrackingScreen} annotation.
 */
public interface ScreenNameProvider {
    String getScreenName();
}
