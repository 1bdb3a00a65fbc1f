/*
 * Stand-in for the maker's billing library's start-up (jp.quatenex.common.android.billing.k.a as
 * the callers name it), which no registry serves. There is nothing to start in this build.
 */
package jp.quatenex.common.android.billing.k;

public final class a {
    private a() {
    }

    public static void D() {
    }
}
