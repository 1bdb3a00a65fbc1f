/*
 * Logs the integer "result" extra of each received broadcast and passes it to the callback given
 * at construction.
 */
package com.naver.linewebtoon.title

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.naver.linewebtoon.common.logger.AppLogger

internal class ResultBroadcastReceiver(private val callback: (Int) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing intent or a missing extra both give 0.
        val result = intent?.getIntExtra("result", 0) ?: 0
        AppLogger.log("Title Update Manager change result : $result")
        callback(result)
    }
}
