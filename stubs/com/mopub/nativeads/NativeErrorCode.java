/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads.NativeErrorCode). In this build a native request
 * always fails with NETWORK_NO_FILL.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_RESPONSE,
    NETWORK_NO_FILL
}
