/*
 * Stand-in for the inventory query of the in-app billing v3 helper, which no registry serves.
 * Nothing is owned here, so the query finds nothing and only ends the helper's async operation.
 */
package app.billing;

import android.os.Handler;

import java.util.List;

public class QueryInventoryRunnable implements Runnable {
	public final BillingHelper helper;
	public final BillingHelper.OnInventoryListener listener;

	public QueryInventoryRunnable(BillingHelper helper, boolean querySkuDetails, List<String> moreSkus,
			BillingHelper.OnInventoryListener listener, Handler handler) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void run() {
		helper.flagEndAsync();
	}
}
