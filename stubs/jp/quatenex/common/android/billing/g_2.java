/*
 * Stand-in for the maker's billing library's purchase request (jp.quatenex.common.android.billing.g_2
 * as the callers name it), which no registry serves: gateway (a), user id (b), product id (c),
 * locale (d), consumable flag (e), product type (f) and extra values (i).
 */
package jp.quatenex.common.android.billing;

import jp.quatenex.common.android.billing.model.ProductType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class g_2 {
    public PG a;
    public String b;
    public String c;
    public Locale d;
    public boolean e;
    public ProductType f;
    public Map<String, String> i = new HashMap<>();
}
