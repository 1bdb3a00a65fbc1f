/*
 * Stand-in for the notice board SDK's text encoder (jp.quatenex.common.android.notice.util.codec.
 * StringEncoder), which no registry serves: writes the UTF-8 bytes of the text as Base64 without
 * line breaks.
 */
package jp.quatenex.common.android.notice.util.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringEncoder {
    private StringEncoder() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
