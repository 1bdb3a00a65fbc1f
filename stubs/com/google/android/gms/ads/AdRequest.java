/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest). The request carries
 * nothing; every load made with it answers "no fill".
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code an ad listener receives when no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
