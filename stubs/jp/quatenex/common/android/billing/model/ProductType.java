/*
 * Stand-in for the maker's billing library's product types (jp.quatenex.common.android.billing.
 * model.ProductType), which no registry serves.
 */
package jp.quatenex.common.android.billing.model;

public enum ProductType {
    INAPP
}
