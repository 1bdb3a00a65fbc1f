package app.dictionary.screens;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import com.vn.telveno.e.v.ui.SettingActivity;

import java.util.ArrayList;

/**
 * Listener for in-app billing client connection state changes used by {@link SettingActivity}.
 *
 * <p>After successful billing setup, queries the user's in-app purchases and the SKU details
 * of the VIP products.</p>
 */
public class BillingPurchaseListener implements BillingClientStateListener {
    /** Reference to the hosting {@link SettingActivity} instance. */
    public final SettingActivity activity;

    /**
     * Creates a new {@code BillingPurchaseListener}.
     *
     * @param activity The {@link SettingActivity} that triggered the billing setup.
     */
    public BillingPurchaseListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when billing setup completes.
     *
     * <p>If the response code is {@code 0}:</p>
     * <ol>
     *   <li>Queries the user's {@code "inapp"} purchases.</li>
     *   <li>Queries the SKU details of the {@code "vip_user"} and {@code "vip_user_original"}
     *       products.</li>
     * </ol>
     *
     * @param billingResult The result describing the setup outcome.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // A finishing activity skips both queries.
        if (activity.isFinishing()) {
            return;
        }

        final int respondCode = billingResult.getResponseCode();
        // Any code other than 0 stops here, with no query and no retry.
        if (respondCode == 0) {
            RestorePurchaseHistoryListener purchasesResponseListener = new RestorePurchaseHistoryListener(activity);
            // The purchase query is started before the product query.
            activity.billingClient.queryPurchaseHistoryAsync("inapp", purchasesResponseListener);


            if (activity.billingClient != null) {
                final ArrayList<String> skuList = new ArrayList<>();
                skuList.add("vip_user");
                skuList.add("vip_user_original");

                // The query receives its own copy of the two-item product list.
                final ArrayList<String> finalSkuList = new ArrayList<>(skuList);
                final BillingClient billingClient = activity.billingClient;
                final SkuDetailsParams.Builder queryParams = SkuDetailsParams.newBuilder();
                // Both queries use the "inapp" type. Product ids must match exactly: "vip_user"
                // and "vip_user_original".
                queryParams.setType("inapp");
                queryParams.setSkusList(finalSkuList);
                billingClient.querySkuDetailsAsync(queryParams.build(), new SettingSkuDetailsListener(activity));
            }
        }
    }

    /**
     * Called when the billing service disconnects.
     *
     * <p>This method is intentionally empty in this implementation.</p>
     */
    @Override
    public void onBillingServiceDisconnected() {

    }
}
