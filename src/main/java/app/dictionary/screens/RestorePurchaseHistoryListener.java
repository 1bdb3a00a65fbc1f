/*
 * Replays the purchase history returned by the billing library into activity.handlePurchase,
 * passing false as the third argument. After all records are handled, it posts one empty message
 * to messageHandler.
 */
package app.dictionary.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.vn.telveno.e.v.ui.SettingActivity;

import java.util.List;

public class RestorePurchaseHistoryListener implements PurchaseHistoryResponseListener {
    public final SettingActivity activity;

    public RestorePurchaseHistoryListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseHistoryResponse(@NonNull BillingResult result, @Nullable List<PurchaseHistoryRecord
            > purchaseHistoryRecords) {
        // The method returns early if the screen is finishing, the response is not OK (0), or the
        // list is null; in those cases messageHandler is not signalled.
        if (activity.isFinishing()) return;
        if (result.getResponseCode() != 0) {
            String str = SettingActivity.TAG;
            String str2 = SettingActivity.TAG;
            return;
        }
        if (purchaseHistoryRecords == null) return;
        String str = SettingActivity.TAG;
        String str2 = SettingActivity.TAG;
        purchaseHistoryRecords.size();
        for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
            // Only a record's first product id is used; a record with none passes "".
            String productID = record.getSkus().isEmpty() ? "" : record.getSkus().get(0);
            String token = record.getPurchaseToken();
            activity.handlePurchase(productID, token, false);
        }
        // This message is sent even for an empty history, so the handler runs once for each
        // successful query.
        activity.messageHandler.sendEmptyMessage(0);
    }
}
