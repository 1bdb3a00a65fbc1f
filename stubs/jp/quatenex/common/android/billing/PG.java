/*
 * Stand-in for the maker's billing library's payment gateways (jp.quatenex.common.android.billing.PG),
 * which no registry serves. Each gateway carries the plugin that talks to its store.
 */
package jp.quatenex.common.android.billing;

import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;

public enum PG {
    GOOGLE(new BillingManagerGooglePlugin());

    public final Object plugin;

    PG(Object plugin) {
        this.plugin = plugin;
    }
}
