/*
 * Stand-in for the MoPub SDK (com.mopub.common.SdkInitializationListener): hears that set-up
 * finished.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
