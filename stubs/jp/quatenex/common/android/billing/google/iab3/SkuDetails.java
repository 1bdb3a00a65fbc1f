/*
 * Stand-in for the maker's billing library's store product (jp.quatenex.common.android.billing.
 * google.iab3), which no registry serves: c() is the product id.
 */
package jp.quatenex.common.android.billing.google.iab3;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String c() {
        return sku;
    }
}
