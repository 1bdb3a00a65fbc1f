package com.naver.gfpsdk.provider;

/**
 * Ad providers that take provider options.
 */
public enum ProviderType {
    DFP,
    FAN,
    MOPUB,
    NDA
}
