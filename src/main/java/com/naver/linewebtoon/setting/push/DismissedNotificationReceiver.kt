/*
 * Removes a push message's stored history row when the user dismisses its notification.
 * createDismissPendingIntent builds a broadcast PendingIntent aimed at this receiver, with the
 * message id as an extra under ACTION_DISMISS_DATA. When the system sends that intent, onReceive
 * checks the action, reads the id back and deletes it through pushHistoryDao. A failed delete is
 * logged and not rethrown.
 */
package com.naver.linewebtoon.setting.push

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.db.room.migration.DBLogger
import com.naver.linewebtoon.common.logger.AppLogger

class DismissedNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, another action or a missing id extra are all ignored without logging.
        if (intent?.action == ACTION_DISMISS_NOTIFICATION) {
            intent.getStringExtra(ACTION_DISMISS_DATA)?.let { messageId ->
                AppLogger.debug("Push DISMISS onReceive $messageId")
                // Any exception from getting the database or running the delete is caught here and
                // logged with the message id, so a dismissal cannot crash the receiver.
                runCatching {
                    AppDatabase.getInstance().pushHistoryDao().delete(messageId)
                }.onFailure { e ->
                    DBLogger.logErrorWithStorage(
                        e,
                        "[DB][PushHistory][Exception] Message : delete. " +
                                "messageId : $messageId"
                    )
                }
            }
        }
    }

    companion object {
        const val ACTION_DISMISS_NOTIFICATION =
            "com.naver.linewebtoon.ACTION_DISMISS_NOTIFICATION"
        const val ACTION_DISMISS_DATA = "com.naver.linewebtoon.ACTION_DISMISS_DATA"

        /**
         * FLAG_ONE_SHOT lets the returned PendingIntent be sent only once, so a dismissed
         * notification triggers at most one delete for its id.
         */
        fun createDismissPendingIntent(context: Context, messageId: String): PendingIntent {
            AppLogger.debug("create DISMISS DATA : $messageId")
            // The request code is derived from the message id, so each message gets its own
            // PendingIntent identity; extras are not part of that match.
            return PendingIntent.getBroadcast(
                context,
                messageId.hashCode(),
                Intent(context, DismissedNotificationReceiver::class.java)
                    .setAction(ACTION_DISMISS_NOTIFICATION)
                    .putExtra(ACTION_DISMISS_DATA, messageId),
                PendingIntent.FLAG_ONE_SHOT
            )
        }
    }
}
