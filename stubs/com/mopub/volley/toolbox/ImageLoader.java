/*
 * Stand-in for the Volley copy inside the MoPub SDK (com.mopub.volley.toolbox.ImageLoader). Ad
 * images are not downloaded in this build: every request fails through the listener, on the main
 * thread.
 */
package com.mopub.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mopub.volley.VolleyError;

public class ImageLoader {

    public ImageContainer get(final String requestUrl, final ImageListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onErrorResponse(new VolleyError("Images are not downloaded: " + requestUrl));
            }
        });
        return new ImageContainer(null);
    }

    public interface ImageListener {
        void onErrorResponse(VolleyError error);

        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public static class ImageContainer {
        private final Bitmap bitmap;

        ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
