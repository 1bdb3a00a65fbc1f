package app.dictionary.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.vn.telveno.e.v.ui.SettingActivity;

import java.util.List;

import app.util.BillingResponse;
import app.util.PurchaseListener;

/**
 * Passes each new purchase to handlePurchase with true, marking it as fresh rather than restored
 * history.
 */
public class PurchaseUpdateListener implements PurchaseListener {
    public final SettingActivity activity;

    public PurchaseUpdateListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResponse result, @Nullable List<Purchase> purchases) {
        int responseCode = result.responseCode;
        // Purchases are handled only for response code 0; other codes change nothing.
        if (responseCode == 0) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // The token comes from "token", falling back to "purchaseToken". A missing
                    // productId gives "" from optString.
                    activity.handlePurchase(purchase.c.optString("productId"), purchase.c.optString(
                            "token", purchase.c.optString("purchaseToken")), true);
                }
            }
            String str = SettingActivity.TAG;
            String str2 = SettingActivity.TAG;
        } else if (responseCode == 1) {
            String str = SettingActivity.TAG;
            String str2 = SettingActivity.TAG;
        } else {
            String str = SettingActivity.TAG;
            String str2 = SettingActivity.TAG;
        }
    }
}
