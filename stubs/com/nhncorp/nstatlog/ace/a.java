/*
 * Stand-in for the ACE screen statistics client (com.nhncorp.nstatlog.ace.a as the callers name
 * it), which no registry serves. Analytics record nothing in this build: screens are not tracked
 * and nothing is sent.
 */
package com.nhncorp.nstatlog.ace;

import e.g.b.c;

public final class a {
    private static final a INSTANCE = new a();

    private a() {
    }

    /** Starts the client with its configuration; nothing is started. */
    public static void b(c config) {
    }

    public static a a() {
        return INSTANCE;
    }

    /** Tracks a screen view; nothing is recorded. */
    public void l(String screenName) {
    }

    /** Sends what was collected; there is nothing to send. */
    public void j() {
    }
}
