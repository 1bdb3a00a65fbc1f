/*
 * Receives purchase updates from the billing library for the settings screen. For a successful
 * update, each purchase goes to activity.handlePurchase with its first product id, its token and
 * true.
 */
package app.dictionary.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.vn.telveno.e.v.ui.SettingActivity;

import java.util.List;

public class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final SettingActivity activity;

    public PurchaseUpdateListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // Response code 0 is the billing library's OK. A null list with OK forwards nothing.
        if (responseCode == 0) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // A purchase without a product id gives "".
                    activity.handlePurchase(purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0),
                            purchase.getPurchaseToken(), true);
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
