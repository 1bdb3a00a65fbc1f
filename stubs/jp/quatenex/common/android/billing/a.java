/*
 * Stand-in for the maker's billing library's settings (jp.quatenex.common.android.billing.a as the
 * callers name it), which no registry serves.
 */
package jp.quatenex.common.android.billing;

public final class a {
    static boolean debug;

    private a() {
    }

    /** Turns debug output on or off. */
    public static void b(boolean enabled) {
        debug = enabled;
    }
}
