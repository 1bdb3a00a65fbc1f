/*
 * Stand-in for the maker's API-gateway encoder (com.naver.api.util.a as the callers name it),
 * which no registry serves: it writes bytes as Base64 text without line breaks.
 */
package com.naver.api.util;

import android.util.Base64;

public final class a {
    private a() {
    }

    public static String a(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
