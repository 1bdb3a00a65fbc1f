/*
 * Stand-in for the in-app billing v3 helper (IabHelper, renamed), which no registry serves.
 * Written from the callers in ChatFilterActivity. Setup never succeeds and nothing is owned; a
 * purchase ends at once with a "billing unavailable" result through the caller's listener.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class BillingHelper {

	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface OnInventoryListener {
	}

	public final Context context;
	public final String signatureBase64;
	public boolean setupDone = false;
	public boolean disposed = false;
	public BillingServiceConnection serviceConn;
	public int requestCode;
	public String purchasingItemType;
	public OnPurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context, String signatureBase64) {
		this.context = context;
		this.signatureBase64 = signatureBase64;
	}

	public static String getResponseDesc(int code) {
		return code == 0 ? "OK" : "Error " + code;
	}

	public void checkNotDisposed() {
		if (disposed) throw new IllegalStateException("Billing helper was disposed of.");
	}

	public void checkSetupDone(String operation) {
		if (!setupDone) throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
	}

	public void flagStartAsync(String operation) {
	}

	public void flagEndAsync() {
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			OnPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		if (listener != null) {
			listener.onPurchaseFinished(new BillingResult(3, "Billing unavailable."), null);
		}
	}

	public void dispose() {
		setupDone = false;
		disposed = true;
		purchaseListener = null;
	}

	public void logDebug(String message) {
		Log.d("BillingHelper", message);
	}

	public void logError(String message) {
		Log.e("BillingHelper", message);
	}
}
