/*
 * Stand-in for the NeoId sign-in SDK's response handler (com.nhn.android.neoid.NeoIdHandler),
 * which no registry serves. NeoIdSdkManager hands every answer to it on the main thread.
 */
package com.nhn.android.neoid;

import com.nhn.android.neoid.data.NeoIdApiResponse;

public abstract class NeoIdHandler {
    public abstract void a(NeoIdApiResponse response);
}
