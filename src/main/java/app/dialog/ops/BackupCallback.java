package app.dialog.ops;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.text.StringUtils;

/**
 * Result of a favourites backup started by app.util.AppUtils.backupFavorites. A successful backup
 * (arg1 not 0) starts the edit count over; the result is then passed on to the caller's handler,
 * if there is one.
 */
public class BackupCallback implements Handler.Callback {
    public final Context context;
    public final Handler handlerUpdate;

    public BackupCallback(Context context, Handler handlerUpdate) {
        this.context = context;
        this.handlerUpdate = handlerUpdate;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 != 0) {
            StringUtils.putInt(context, "MY_REF", Context.MODE_PRIVATE, "FAV_EDIT_COUNT", 0);
        }
        if (handlerUpdate != null) {
            handlerUpdate.sendMessage(Message.obtain(msg));
        }
        return false;
    }
}
