/*
 * Checked exception for API failures that can optionally carry the server's error code.
 */
package com.naver.linewebtoon.common.network;

public class ApiError extends Exception {

    private String errorCode;

    public ApiError() {
        super();
    }

    public ApiError(String s) {
        super(s);
    }

    /**
     * This is the only constructor that sets errorCode, and code "2002" with message "No title"
     * yields the message "No title(2002)".
     */
    public ApiError(String code, String message) {
        super(message + "(" + code + ")");
        errorCode = code;
    }

    public ApiError(String s, Throwable throwable) {
        super(s, throwable);
    }

    public String getErrorCode() {
        return errorCode;
    }
}
