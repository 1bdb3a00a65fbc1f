/*
 * Stand-in for the purchase record of the in-app billing v3 helper, which no registry serves.
 * Written from the callers in ChatFilterActivity: it reads the sku and developer payload from the
 * purchase JSON.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public final String itemType;
	public final String sku;
	public final String developerPayload;

	public Purchase(String itemType, String json, String signature) throws JSONException {
		this.itemType = itemType;
		JSONObject object = new JSONObject(json);
		sku = object.optString("productId");
		developerPayload = object.optString("developerPayload");
	}
}
