package app.dictionary.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.vn.telveno.e.v.ui.PackageListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback handler for in-app product details query used by {@link PackageListActivity}.
 */
public class PackageListSkuListener implements a.a.a.a.l {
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
    public void a(@NonNull a.a.a.a.f_2 result, @Nullable List<SkuDetails> skuDetailsList) {
        // A null or empty list ends here silently. The result object is never read, so only the
        // list decides whether a purchase flow starts.
        if (skuDetailsList == null || skuDetailsList.size() == 0)
            return;
        // Only the first entry is used, so the query should name a single product. Any further
        // entries are ignored.
        SkuDetails skuDetails = skuDetailsList.get(0);
        a.a.a.a.e_2.a_2 builder = new a.a.a.a.e_2.a_2();
        // The builder gets a fresh one-element list, not the list passed to this callback.
        ArrayList<SkuDetails> skuDetailsList2 = new ArrayList<>();
        skuDetailsList2.add(skuDetails);
        builder.a = skuDetailsList2;
        a.a.a.a.e_2 flowParams = builder.a();
        activity.billingHelper.b(activity, flowParams);
    }
}
