/*
 * Stand-in for the maker's billing library's purchase result (jp.quatenex.common.android.billing.d
 * as the callers name it), which no registry serves: a tells whether the purchase went through;
 * error says why it did not.
 */
package jp.quatenex.common.android.billing;

public class d {
    public boolean a;
    public BillingError error;
}
