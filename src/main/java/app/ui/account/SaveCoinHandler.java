/*
 * Handles the reply to a coin-spending request. When the reply's object is Integer 1, coinDelta is
 * subtracted from the plus_coin count in the default preferences. The same object is then
 * forwarded in a new message to the target handler, if one is set.
 */
package app.ui.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import app.chat.AppUtils;

public final class SaveCoinHandler implements Handler.Callback {

    public final Context context;
    public final int coinDelta;
    public final Handler target;

    public SaveCoinHandler(Context context, int coinDelta, Handler target) {
        this.context = context;
        this.coinDelta = coinDelta;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A result of 1 means the coins were spent, so deduct them before forwarding the result
        if (msg != null && msg.obj != null) {
            // msg.obj must be an Integer here, because any other type fails this cast.
            if (((Integer) msg.obj).intValue() == 1) {
                // For example, 50 stored coins with a coinDelta of 10 stores 40. There is no lower
                // bound, so the count can go below zero.
                int coins = AppUtils.getPlusCoins(context) - coinDelta;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("plus_coin", coins);
                editor.apply();
            }
        }
        // A fresh Message is built because msg stays owned by the dispatching Looper and is
        // recycled after this method returns.
        Message msgTarget = new Message();
        msgTarget.obj = msg.obj;
        if (target != null) {
            target.sendMessage(msgTarget);
        }
        return false;
    }
}
