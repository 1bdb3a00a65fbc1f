/*
 * Registers itself on the application context for the cancel action. When a broadcast arrives with
 * a positive titleNo, it hands that number to the subclass's onCancel.
 */
package com.naver.linewebtoon.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

abstract class NotificationCancelReceiver(context: Context) : BroadcastReceiver() {

    private val appContext = context.applicationContext
    /**
     * Makes register and unregister idempotent; a second call of either does nothing.
     */
    private var registered = false

    abstract fun onCancel(titleNo: Int)

    fun register() {
        if (!registered) {
            val filter = IntentFilter("com.naver.linewebtoon.ACTION_CANCEL")
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            ContextCompat.registerReceiver(appContext, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            appContext.unregisterReceiver(this)
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && "com.naver.linewebtoon.ACTION_CANCEL" == intent.action) {
            // A missing extra yields 0, which the check below ignores along with negative values.
            val titleNo: Int = intent.getIntExtra("titleNo", 0)
            if (titleNo > 0) {
                onCancel(titleNo)
            }
        }
    }
}
