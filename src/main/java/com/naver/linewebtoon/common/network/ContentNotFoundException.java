/*
 * ApiError subtype in which neither constructor sets an error code, leaving getErrorCode() null.
 */
package com.naver.linewebtoon.common.network;

public class ContentNotFoundException extends ApiError {

    public ContentNotFoundException() {
        super();
    }

    public ContentNotFoundException(String s) {
        super(s);
    }
}
