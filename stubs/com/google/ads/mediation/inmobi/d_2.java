/*
 * Stand-in for the InMobi adapter of Google Mobile Ads mediation (com.google.ads.mediation.inmobi.
 * d_2 as the callers name it), which no registry serves: it passes the GDPR consent on to InMobi.
 * No ad network is reached in this build, so the consent is only kept.
 */
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class d_2 {
    private static JSONObject consent;

    private d_2() {
    }

    /** Sets the GDPR consent object. */
    public static void b(JSONObject consentObject) {
        consent = consentObject;
    }
}
