/*
 * Stand-in for the maker's billing library's error (jp.quatenex.common.android.billing.
 * BillingError), which no registry serves: the error code (a), its sub code and the messages.
 */
package jp.quatenex.common.android.billing;

public class BillingError {
    /** The error code. */
    public int a;
    public int subCode;
    public String message;
    /** The message to show for the error. */
    public String statusMessage;

    public BillingError(int mainErrorCode, int subErrorCode, String message) {
        this.a = mainErrorCode;
        this.subCode = subErrorCode;
        this.message = message;
        this.statusMessage = message;
    }
}
