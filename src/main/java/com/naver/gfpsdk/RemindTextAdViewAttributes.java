package com.naver.gfpsdk;

/**
 * How the app wants reminder text ads drawn; the defaults apply.
 */
public class RemindTextAdViewAttributes {
}
