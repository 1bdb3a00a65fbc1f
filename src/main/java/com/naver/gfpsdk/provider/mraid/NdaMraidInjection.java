package com.naver.gfpsdk.provider.mraid;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Answers a creative's request for the MRAID script with the script bundled in the app's assets.
 */
public final class NdaMraidInjection {
    private static final String MRAID_JS = "mraid.js";

    private NdaMraidInjection() {
    }

    /**
     * True when the URL's last path segment is the MRAID script.
     */
    public static boolean matchesMraidUrl(@Nullable String url) {
        if (url == null) {
            return false;
        }
        return MRAID_JS.equalsIgnoreCase(Uri.parse(url).getLastPathSegment());
    }

    /**
     * The bundled script as a web response, or null when the app bundles none.
     */
    @Nullable
    public static WebResourceResponse createMraidInjectionResponse(Context context) {
        try {
            InputStream script = context.getAssets().open(MRAID_JS);
            return new WebResourceResponse("text/javascript", "UTF-8", script);
        } catch (IOException e) {
            return null;
        }
    }
}
