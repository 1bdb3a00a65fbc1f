/*
 * Checked exception that marks an authentication failure.
 */
package com.naver.linewebtoon.common.network;

public class AuthException extends Exception {

	public AuthException() {
	}

	public AuthException(String s) {
		super(s);
	}

	public AuthException(String s, Throwable throwable) {
		super(s, throwable);
	}

	/**
	 * Matches the throwable itself or its direct cause only, so deeper causes are not checked, and
	 * null gives false.
	 */
	public static boolean isAuthException(Throwable throwable) {
		return (throwable != null && (throwable.getCause() instanceof AuthException || throwable instanceof AuthException));
	}
}
