package com.naver.gfpsdk;

/**
 * Thrown when the SDK is used before AdManager.init.
 */
public class GfpInitializationException extends RuntimeException {

    public GfpInitializationException() {
        super("AdManager.init has not been called.");
    }
}
