/*
 * Stand-in for the maker's billing library's store product list (jp.quatenex.common.android.
 * billing.google.iab3), which no registry serves: g() lists the products the store knows.
 */
package jp.quatenex.common.android.billing.google.iab3;

import java.util.List;

public class Inventory {
    private final List<SkuDetails> skuDetails;

    public Inventory(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
    }

    public List<SkuDetails> g() {
        return skuDetails;
    }
}
