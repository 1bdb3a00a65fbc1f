/*
 * Stand-in for the billing service connection of the in-app billing v3 helper, which no registry
 * serves. There is no billing service here: when a connection is made anyway, setup is reported
 * as failed, so the caller's own "problem setting up" path runs.
 */
package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BillingServiceConnection implements ServiceConnection {
	public final BillingHelper helper;
	public final BillingHelper.OnSetupFinishedListener listener;

	public BillingServiceConnection(BillingHelper helper, BillingHelper.OnSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (listener != null) {
			listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
