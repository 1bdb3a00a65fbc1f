/*
 * Stand-in for the maker's billing library's clean-up (jp.quatenex.common.android.billing.f as the
 * callers name it), which no registry serves. Nothing is held, so there is nothing to release.
 */
package jp.quatenex.common.android.billing;

public final class f {
    private f() {
    }

    public static void b() {
    }
}
