/*
 * Stand-in for the Volley copy inside the MoPub SDK (com.mopub.volley.VolleyError): why a request
 * failed.
 */
package com.mopub.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
