/*
 * An ApiError subtype whose constructors never set an error code, so getErrorCode() returns null.
 */
package com.naver.linewebtoon.common.network;

public class BlindContentException extends ApiError {

    public BlindContentException() {
        super();
    }

    public BlindContentException(String s) {
        super(s);
    }
}
