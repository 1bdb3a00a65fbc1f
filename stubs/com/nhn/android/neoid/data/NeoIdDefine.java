/*
 * Stand-in for the NeoId sign-in SDK's constants (com.nhn.android.neoid.data.NeoIdDefine), which
 * no registry serves.
 */
package com.nhn.android.neoid.data;

public final class NeoIdDefine {
    public static final String ENCODING = "UTF-8";
    public static final boolean DEBUG = false;

    private NeoIdDefine() {
    }
}
