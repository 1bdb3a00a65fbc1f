/*
 * Unchecked billing failure that may carry a BillingError; getError() is null after the
 * no-argument or cause-only constructors.
 */
package jp.quatenex.common.android.billing;

public class BillingException extends RuntimeException {

	private static final long serialVersionUID = -2829587964540246895L;
	
	private BillingError error;
	
	public BillingException() {

	}

	public BillingException(Throwable throwable) {
		super(throwable);

	}

	public BillingException(int mainErrorCode, int subErrorCode,
			String errorString) {
		super(errorString);
		error = new BillingError(mainErrorCode, subErrorCode, errorString);
	}

	/**
	 * The exception message stays null here, so details are reachable only through getError().
	 */
	public BillingException(BillingError error) {
		this.error = error;
	}

	/**
	 * Reads error.message for the message, so error must not be null here.
	 */
	public BillingException(BillingError error, Throwable e) {
		super(error.message, e);
		this.error = error;

	}

	public BillingError getError() {
		return error;
	}

	public void setError(BillingError error) {
		this.error = error;
	}
}
