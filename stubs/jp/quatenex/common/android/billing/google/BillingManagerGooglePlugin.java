/*
 * Stand-in for the maker's billing library's Google store plugin (jp.quatenex.common.android.
 * billing.google.BillingManagerGooglePlugin), which no registry serves. The store here knows every
 * product it is asked about and nothing is owned; purchases themselves go through f_2 and fail.
 * Set-up answers success on the main thread.
 */
package jp.quatenex.common.android.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import jp.quatenex.common.android.billing.google.iab3.IabResult;
import jp.quatenex.common.android.billing.google.iab3.Inventory;
import jp.quatenex.common.android.billing.google.iab3.SkuDetails;
import jp.quatenex.common.android.billing.google.iab3.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManagerGooglePlugin {

    /** Sets up the store connection. */
    public void Y(Activity activity, final c.k listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new IabResult(0, "Setup successful."));
            }
        });
    }

    /** Takes the store screen's activity result; no store screen is ever shown, so none is handled. */
    public boolean O(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Closes the store connection. */
    public void G() {
    }

    /** The store's details of one product. */
    public Inventory L(String sku) {
        return new Inventory(Collections.singletonList(new SkuDetails(sku)));
    }

    /** The store's details of the given products. */
    public Inventory M(ArrayList<String> skus) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new SkuDetails(sku));
        }
        return new Inventory(details);
    }
}
