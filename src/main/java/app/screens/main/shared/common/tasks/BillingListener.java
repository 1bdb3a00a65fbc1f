package app.screens.main.shared.common.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.vn.telveno.e.v.ui.PackageListActivity;

import java.util.List;

/**
 * Receives the packages bought from the package list and passes each one to acknowledgePurchase
 * with true, marking it as a fresh purchase. Other response codes change nothing.
 */
public class BillingListener implements PurchasesUpdatedListener {
    public final PackageListActivity activity;

    public BillingListener(PackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        if (result.getResponseCode() != 0 || purchases == null) return;
        for (Purchase purchase : purchases) {
            activity.acknowledgePurchase(purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0),
                    purchase.getPurchaseToken(), true);
        }
    }
}
