/*
 * Keeps process-wide cached reference settings, an HTML header for a light or dark stylesheet, and
 * a lazily decoded URL in static fields.
 */
package app.dictionary.helper;

import app.util.AppUtils;

import android.content.Context;
import android.util.Base64;

public class RefHelper {
    public static String url = "";
    public static String htmlCache = "";

    public static RefConfig config;

    public static RefConfig getConfig(Context context) {
        // The first call fixes the values: later calls return this object whatever context is
        // passed, so a changed REF_P preference is not seen.
        if (config != null) return config;
        config = new RefConfig();
        config.firstCode = AppUtils.getRefK(context);
        config.secondCode = AppUtils.getRefK2(context);
        config.refP = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE)
                .getInt("REF_P", 9);
        return config;
    }

    public static String buildHtml(boolean isNight) {
        String htmlHeader = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><link rel=\"Stylesheet\" type=\"text/css\" href=\"../images/dic_light.css\"> ";
        if (isNight) htmlHeader = htmlHeader.replace("_light", "_dark");
        return htmlHeader;
    }

    public static String getUrl() {
        // Decodes the embedded Base64 text only while url is empty; if decoding throws, url stays
        // empty and the next call tries again.
        if (url.equals("")) {
            try {
                String data = "aHR0cHM6Ly9tZWRpYS5kb2NiYW9vbmxpbmUyNGguY29tL3ZpdGFkaS91ay8=";
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                url = new String(bytes, "UTF-8");
            } catch (Exception ignored) {
            }
        }
        return url;
    }
}
