package app.dictionary.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.vn.telveno.e.v.ui.PackageListActivity;

import java.util.List;

/**
 * Callback handler for in-app product details query used by {@link PackageListActivity}.
 */
public class PackageListSkuListener implements SkuDetailsResponseListener {
    /** Reference to the hosting {@link PackageListActivity} instance. */
    public final PackageListActivity activity;

    /**
     * Creates a new {@code PackageListSkuListener}.
     *
     * @param activity The {@link PackageListActivity} that triggered the SKU details query.
     */
    public PackageListSkuListener(PackageListActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the asynchronous SKU details query completes.
     *
     * <p>Takes the first {@link SkuDetails} entry from the response, builds the purchase flow
     * parameters from it and hands them to the activity's billing client together with the
     * activity.</p>
     *
     * @param result The result describing the query outcome.
     * @param skuDetailsList The list of resolved {@link SkuDetails}, or {@code null}/empty on failure.
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> skuDetailsList) {
        // A null or empty list ends here silently. The result object is never read, so only the
        // list decides whether a purchase flow starts.
        if (skuDetailsList == null || skuDetailsList.size() == 0)
            return;
        // Only the first entry is used, so the query should name a single product. Any further
        // entries are ignored.
        SkuDetails skuDetails = skuDetailsList.get(0);
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams flowParams = builder.build();
        activity.billingHelper.launchBillingFlow(activity, flowParams);
    }
}
