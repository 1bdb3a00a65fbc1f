/*
 * Stand-in for the NELO2 reporter's install id (com.nhncorp.nelo2.android.m as the callers name
 * it), which no registry serves. Nothing is reported in this build, so there is no install id.
 */
package com.nhncorp.nelo2.android;

public final class m {
    private m() {
    }

    /** The reporter's install id: empty, as reporting never started. */
    public static String a() {
        return "";
    }
}
