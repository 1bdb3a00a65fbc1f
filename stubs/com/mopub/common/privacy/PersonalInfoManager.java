/*
 * Stand-in for the MoPub SDK (com.mopub.common.privacy.PersonalInfoManager): keeps whether
 * personal data may be used.
 */
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
