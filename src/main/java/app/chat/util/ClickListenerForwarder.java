package app.chat.util;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog button that closes the dialog and passes the click on to a view listener, if one was
 * given. The listener gets a null view.
 */
public class ClickListenerForwarder implements DialogInterface.OnClickListener {
    public final View.OnClickListener listener;

    public ClickListenerForwarder(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(null);
        }
    }
}
