package com.naver.linewebtoon.common.tracking.ga;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the screen an activity or fragment is reported as in Google Analytics. A screen marked ignore sends no
 * screen view of its own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackingScreen {
    String value();

    boolean ignore() default false;
}
