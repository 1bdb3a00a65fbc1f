/*
 * Stand-in for the InMobi SDK (com.inmobi.ads.InMobiAdRequestStatus): why an ad did not load. In
 * this build it is always NO_FILL.
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return "Ad request successful but no ad served.";
    }

    public enum StatusCode {
        NO_FILL
    }
}
