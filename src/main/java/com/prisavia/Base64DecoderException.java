package com.prisavia;

/**
 * Thrown when Base64 input cannot be decoded.
 */
public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
