package com.naver.linewebtoon.common.util;

/**
 * Whether a text may go into an HTTP header: printable ASCII only.
 */
public final class TextValidator {

    private TextValidator() {
    }

    public static boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }
}
