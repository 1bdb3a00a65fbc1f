/*
 * Stand-in for the MoPub SDK (com.mopub.common.UrlHandler): opens an ad's click URL with whatever
 * app handles it.
 */
package com.mopub.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UrlHandler {

    private UrlHandler() {
    }

    public void handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("about:")) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing opens it
        }
    }

    public static class Builder {
        public Builder withSupportedUrlActions(UrlAction... actions) {
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler();
        }
    }
}
