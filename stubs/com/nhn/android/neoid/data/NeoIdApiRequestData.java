/*
 * Stand-in for the NeoId sign-in SDK's request parameter (com.nhn.android.neoid.data.
 * NeoIdApiRequestData), which no registry serves: one name and value sent with a request.
 */
package com.nhn.android.neoid.data;

public class NeoIdApiRequestData {
    private final String name;
    private final String value;
    private final boolean encrypted;

    public NeoIdApiRequestData(String name, String value, boolean encrypted) {
        this.name = name;
        this.value = value;
        this.encrypted = encrypted;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
