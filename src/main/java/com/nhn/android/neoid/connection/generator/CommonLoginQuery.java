/*
 * Turns a parameter map into a URL query string of key=value pairs joined by '&', URL-encoding
 * only the values with the SDK's configured encoding.
 */
package com.nhn.android.neoid.connection.generator;

import com.nhn.android.neoid.data.NeoIdDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonLoginQuery {

    /**
     * Maps null to an empty string, so a null value is encoded as nothing instead of throwing.
     */
    private static String urlEncode(String p) throws UnsupportedEncodingException {
        if (p == null)
            return "";
        return URLEncoder.encode(p, NeoIdDefine.ENCODING);
    }

    protected String buildQueryString(Map<String, String> p) {

        Set keys = p.keySet();
        Iterator i = keys.iterator();
        StringBuilder b = new StringBuilder("");
        while (i.hasNext()) {
            String k = (String) i.next();
            String v = p.get(k);
            // Entries with a null key or null value are dropped entirely. Pairs appear in the
            // map's own key iteration order.
            if (k != null && v != null) {
                if (b.length() > 0)
                    b.append("&");
                b.append(k);
                b.append("=");
                try {
                    b.append(urlEncode(v));
                } catch (UnsupportedEncodingException e) {
                    // If the encoding is unsupported, the raw value is appended unencoded, so it
                    // may contain reserved characters such as '&' or '='.
                    b.append(v);
                }
            }
        }
        return b.toString();
    }
}
