/*
 * A distinct ApiError subtype that callers can catch separately, carrying only an optional
 * message.
 */
package com.naver.linewebtoon.common.network;

public class FavoriteLimitExceedException extends ApiError {

    public FavoriteLimitExceedException() {
        super();
    }

    public FavoriteLimitExceedException(String s) {
        super(s);
    }
}
