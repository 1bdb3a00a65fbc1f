package app.dictionary.helper;

import android.content.DialogInterface;

/**
 * Dismisses the dialog whichever button was pressed; which is ignored.
 */
public final class DialogDismissListenerB implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	}
}
