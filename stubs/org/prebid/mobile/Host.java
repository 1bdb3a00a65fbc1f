/*
 * Stand-in for Prebid Mobile (org.prebid.mobile.Host), which no registry serves: the header-bidding
 * server to use.
 */
package org.prebid.mobile;

public enum Host {
    APPNEXUS
}
