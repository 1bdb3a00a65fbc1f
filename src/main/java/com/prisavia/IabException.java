package com.prisavia;

import app.billing.BillingResult;

/**
 * Thrown when an IAB call fails for some reason. Holds the BillingResult
 * that caused the failure.
 */
public class IabException extends Exception {
	public BillingResult mResult;

	public IabException(BillingResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new BillingResult(response, message));
	}

	public IabException(BillingResult result, Exception cause) {
		// The result's message becomes the exception message, so a null result throws
		// NullPointerException here instead of building the exception.
		super(result.message, cause);
		mResult = result;
	}

	public IabException(int response, String message, Exception cause) {
		this(new BillingResult(response, message), cause);
	}

	/** Returns the IAB Result (error) that this exception signals. */
	public BillingResult getResult() {
		return mResult;
	}

}
