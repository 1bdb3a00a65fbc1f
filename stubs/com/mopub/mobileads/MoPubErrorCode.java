/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubErrorCode). In this build a banner always
 * fails with NO_FILL.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
