/*
 * Stand-in for the NeoId sign-in SDK's hook through which an app sends a sign-in request itself
 * (the last argument of NeoIdSdkManager.k). No registry serves the SDK.
 */
package com.nhn.android.neoid;

import com.nhn.android.neoid.connection.ResponseData;

public interface NeoIdRequestHandler {
    /**
     * Sends the request and returns the server's answer, or null when there was none. Runs on a
     * worker thread.
     *
     * @param method the HTTP method, such as "POST"
     * @param query  the request parameters as a URL-encoded query string
     */
    ResponseData request(String method, String query) throws Exception;
}
