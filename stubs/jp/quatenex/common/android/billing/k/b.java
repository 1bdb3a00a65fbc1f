/*
 * Stand-in for the maker's billing library's constants (jp.quatenex.common.android.billing.k.b as
 * the callers name it), which no registry serves.
 */
package jp.quatenex.common.android.billing.k;

public final class b {
    /** The request code of the store's purchase screen. */
    public static final int a = 10001;

    private b() {
    }
}
