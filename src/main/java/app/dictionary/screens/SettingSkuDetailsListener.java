package app.dictionary.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.vn.telveno.e.v.ui.SettingActivity;

import java.util.List;

import app.util.AppUtils;

/**
 * Product details of "vip_user" and "vip_user_original" for {@link SettingActivity}: each price
 * is saved under its product id (read back by AppUtils.getPrice) and the upgrade views show it.
 */
public class SettingSkuDetailsListener implements SkuDetailsResponseListener {
    public final SettingActivity activity;

    public SettingSkuDetailsListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) return;
        for (SkuDetails skuDetails : skuDetailsList) {
            AppUtils.savePrice(activity, skuDetails.getSku(), skuDetails.getPrice());
        }
        if (!activity.isFinishing()) activity.refreshUpgradeViews();
    }
}
