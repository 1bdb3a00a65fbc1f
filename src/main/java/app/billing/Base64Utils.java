package app.billing;

import android.util.Base64;

import com.prisavia.Base64DecoderException;

/**
 * Base64 of the billing signature check, on the platform's decoder: malformed input is reported
 * as a checked Base64DecoderException.
 */
public class Base64Utils {
    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
