/*
 * Lists the fully qualified class names of the provider configurations that AdProviderManager
 * tries to load by reflection, with one name per constant. A provider becomes a candidate for
 * loading only by having a constant here.
 */
package com.naver.gfpsdk;

import java.util.HashSet;
import java.util.Set;

public enum  AvailableProviderConfiguration {

    FAN_PROVIDER_CONFIGURATION("com.naver.gfpsdk.provider.FanProviderConfiguration"),
    DFP_PROVIDER_CONFIGURATION("com.naver.gfpsdk.provider.DfpProviderConfiguration"),
    IMA_PROVIDER_CONFIGURATION("com.naver.gfpsdk.provider.ImaProviderConfiguration"),
    INMOBI_PROVIDER_CONFIGURATION("com.naver.gfpsdk.provider.InMobiProviderConfiguration"),
    MOPUB_PROVIDER_CONFIGURATION("com.naver.gfpsdk.provider.MoPubProviderConfiguration"),
    NDA_BANNER_PROVIDER_CONFIGURATION("com.naver.gfpsdk.provider.NdaBannerProviderConfiguration"),
    NDA_VIDEO_PROVIDER_CONFIGURATION("com.naver.gfpsdk.provider.NdaVideoProviderConfiguration");

    private final String className;

    /**
     * Builds a new HashSet on each call, so iteration order need not follow declaration order.
     */
    public static Set<String> getClassNamesSet() {
        final Set<String> classNamesSet = new HashSet<>();
        for (AvailableProviderConfiguration provide : values()) {
            classNamesSet.add(provide.className);
        }
        return classNamesSet;
    }

    AvailableProviderConfiguration(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
