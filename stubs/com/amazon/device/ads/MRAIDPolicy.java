/*
 * Stand-in for Amazon Publisher Services (com.amazon.device.ads.MRAIDPolicy), which no registry
 * serves: which MRAID rules the ads follow.
 */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
