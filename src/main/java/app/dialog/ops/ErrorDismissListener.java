package app.dialog.ops;

import android.content.DialogInterface;

/**
 * OK button of the "no meanings" alert on the note page; it only closes the alert.
 */
public class ErrorDismissListener implements DialogInterface.OnClickListener {
    public final WordActionDialog owner;

    public ErrorDismissListener(WordActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
