package com.naver.gfpsdk.model.type;

/**
 * Where ad landing pages open: the device browser, or the app through its own scheme.
 */
public enum GfpBrowserAgent {
    NATIVE,
    IN_APP_SCHEME
}
