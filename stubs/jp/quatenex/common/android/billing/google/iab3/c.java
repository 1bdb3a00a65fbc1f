/*
 * Stand-in for the maker's billing library's store helper listeners (jp.quatenex.common.android.
 * billing.google.iab3.c as the callers name it), which no registry serves.
 */
package jp.quatenex.common.android.billing.google.iab3;

public final class c {
    private c() {
    }

    /** Hears how setting up the store connection ended. */
    public interface k {
        void a(IabResult result);
    }
}
