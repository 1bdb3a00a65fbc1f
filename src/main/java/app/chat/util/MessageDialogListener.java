package app.chat.util;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * OK button of a message dialog: closes it and sends empty message 0 to the handler, which does
 * what comes after the message.
 */
public class MessageDialogListener implements DialogInterface.OnClickListener {
    public final Handler handler;

    public MessageDialogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
