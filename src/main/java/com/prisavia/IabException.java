package com.prisavia;

import app.billing.IabResult;

/**
 * Thrown when an IAB call fails for some reason. Holds the IabResult
 * that caused the failure.
 */
public class IabException extends Exception {
	public IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult result, Exception cause) {
		// The result's message becomes the exception message, so a null result throws
		// NullPointerException here instead of building the exception.
		super(result.message, cause);
		mResult = result;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IAB Result (error) that this exception signals. */
	public IabResult getResult() {
		return mResult;
	}

}
