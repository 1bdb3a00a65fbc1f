package app.screens.main.shared.common.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.vn.telveno.e.v.ui.PackageListActivity;

import java.util.List;

/**
 * Once the billing client of the package list is connected, restores the packages bought before:
 * each history record goes to acknowledgePurchase with false. A failed setup or query changes
 * nothing, so the packages stay unpaid.
 */
public class PurchaseListener implements BillingClientStateListener {
    public final PackageListActivity activity;

    public PurchaseListener(PackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (activity.isFinishing() || billingResult.getResponseCode() != 0 || activity.billingHelper == null) return;
        activity.billingHelper.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult result, @Nullable List<PurchaseHistoryRecord> records) {
                if (activity.isFinishing() || result.getResponseCode() != 0 || records == null) return;
                for (PurchaseHistoryRecord record : records) {
                    activity.acknowledgePurchase(record.getSkus().isEmpty() ? "" : record.getSkus().get(0),
                            record.getPurchaseToken(), false);
                }
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        // nothing to do: the list keeps the purchase state it already shows
    }
}
