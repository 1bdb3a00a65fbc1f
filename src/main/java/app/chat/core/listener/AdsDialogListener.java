/*
 * OK handler of the no-network dialog: it dismisses the dialog first, then finishes
 * AdsListActivity, so both close on one tap.
 */
package app.chat.core.listener;

import android.content.DialogInterface;

import com.elvetra.libs.ads.AdsListActivity;

/**
 * Closes the ad list after the no-network message.
 */
public class AdsDialogListener implements DialogInterface.OnClickListener {
	public final AdsListActivity activity;

	public AdsDialogListener(AdsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
