/*
 * Holds the request-info keys read by the InMobi adapters, and copies user targeting from an
 * AdParam into InMobi's global SDK settings.
 */
package com.naver.gfpsdk.provider;

import com.inmobi.sdk.InMobiSdk;
import com.naver.gfpsdk.AdParam;

/**
 * InMobi mediation utils
 */
final class InMobiUtils {

    static final String ACCOUNT_ID_KEY = "ACCOUNT_ID";
    static final String PLACEMENT_ID_KEY = "PLACEMENT_ID";

    private InMobiUtils() {
    }

    /**
     * A null adParam does nothing. A null birth year leaves the year unset, and gender codes other
     * than MALE or FEMALE leave the gender unset. Values set earlier persist because the setters
     * are static.
     */
    static void setTargeting(AdParam adParam) {
        if (adParam == null) {
            return;

        }

        if (adParam.getYob() != null) {
            InMobiSdk.setYearOfBirth(adParam.getYob());
        }

        String gender = adParam.getGender();
        if (gender != null) {
            if (gender.equals(AdParam.Gender.MALE.getCode())) {
                InMobiSdk.setGender(InMobiSdk.Gender.MALE);
            } else if (gender.equals(AdParam.Gender.FEMALE.getCode())) {
                InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
            }
        }
    }

}
