/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads.BaseNativeAd): the base of native ad formats.
 * No native ad is ever loaded in this build.
 */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
