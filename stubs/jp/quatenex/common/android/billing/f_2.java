/*
 * Stand-in for the maker's billing library's entry point (jp.quatenex.common.android.billing.f_2
 * as the callers name it), which no registry serves. Nothing is ever paid in this build: a
 * purchase ends, on the main thread, in a failed result (code 399) through the listener given.
 */
package jp.quatenex.common.android.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class f_2 {
    /** The error code a purchase ends with. */
    static final int PURCHASE_FAILED = 399;

    private static String logUrl;
    private static final Map<String, Object> handlers = new HashMap<>();

    private f_2() {
    }

    /** Sets where purchase logs are sent; nothing is sent in this build. */
    public static void d(Context context, String url) {
        logUrl = url;
    }

    public static void a(Application application) {
    }

    /** Registers the app's handler for a shop; it is never called, as no purchase completes. */
    public static void e(String shopName, Object handler) {
        handlers.put(shopName, handler);
    }

    /** Starts a purchase; it fails. */
    public static void c(Activity activity, final c listener, String shopName, g_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                d result = new d();
                result.a = false;
                result.error = new BillingError(PURCHASE_FAILED, 0, "The purchase was not completed.");
                listener.a(result);
            }
        });
    }
}
