package com.naver.gfpsdk;

/**
 * A request parameter or a received property that cannot be used.
 */
public class InvalidParamException extends Exception {

    public InvalidParamException(String message) {
        super(message);
    }
}
