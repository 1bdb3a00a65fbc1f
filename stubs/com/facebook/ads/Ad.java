/*
 * Stand-in for Meta Audience Network (com.facebook.ads.Ad): an ad of any format. No ad network is
 * reached in this build.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
