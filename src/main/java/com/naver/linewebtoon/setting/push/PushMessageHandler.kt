package com.naver.linewebtoon.setting.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListBaseActivity
import com.naver.linewebtoon.main.MainActivity
import com.naver.linewebtoon.main.model.WebtoonType
import com.naver.linewebtoon.setting.push.local.model.PushInfo
import com.naver.linewebtoon.setting.push.model.ActionType
import com.naver.linewebtoon.setting.push.model.PushHistory
import com.naver.linewebtoon.setting.push.model.PushLog
import com.naver.linewebtoon.setting.push.model.PushMessage
import com.naver.linewebtoon.setting.push.model.PushType
import com.tidee.ironservice.R
import java.util.Calendar

/**
 * Turns received push messages and local pushes into notifications. A message is shown only when
 * its switch in the settings is on and it does not fall in the sleep-mode hours.
 */
object PushMessageHandler {

    @JvmStatic
    fun handleMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val pushMessage = PushMessage(remoteMessage)
        if (pushMessage.isInvalidActionType()) {
            AppLogger.debug("invalid push action ${pushMessage.messageId}")
            return
        }
        if (pushMessage.needModify()) {
            // Removal and overwrite both replace what was posted under the same message id.
            NotificationManagerCompat.from(context).cancel(pushMessage.messageId, pushMessage.pushType.notificationId)
            runCatching { AppDatabase.getInstance().pushHistoryDao().delete(pushMessage.messageId) }
            if (pushMessage.actionType == ActionType.REMOVAL) return
        }
        if (!isEnabled(context, pushMessage.pushType) || isSleeping()) return
        show(context, pushMessage)
    }

    @JvmStatic
    fun showLocalPush(context: Context, pushInfo: PushInfo) {
        if (isSleeping()) return
        show(context, PushMessage(pushInfo))
    }

    @JvmStatic
    fun show(context: Context, pushMessage: PushMessage) {
        val channel = NotificationChannelType.resolvePushMessage(pushMessage)
        val builder = NotificationCompat.Builder(context, channel.id)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(pushMessage.title ?: pushMessage.altTitle)
            .setContentText(pushMessage.content ?: pushMessage.altContent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.content ?: pushMessage.altContent))
            .setAutoCancel(true)
            .setContentIntent(createContentIntent(context, pushMessage))
            .setDeleteIntent(DismissedNotificationReceiver.createDismissPendingIntent(context, pushMessage.messageId))
        try {
            NotificationManagerCompat.from(context)
                .notify(pushMessage.messageId, pushMessage.pushType.notificationId, builder.build())
            // Kept until the notification is dismissed (DismissedNotificationReceiver).
            runCatching { AppDatabase.getInstance().pushHistoryDao().insert(PushHistory(pushMessage.messageId)) }
                .onFailure { AppLogger.error(it) }
        } catch (e: SecurityException) {
            // Posting needs the notification permission on recent platforms.
            AppLogger.error(e)
        }
    }

    private fun createContentIntent(context: Context, pushMessage: PushMessage): PendingIntent {
        // A link opens its screen, a title push the title's episode list; each reads the push's log.
        val intent = pushMessage.link?.takeIf { it.isNotEmpty() }
            ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(context.packageName) }
            ?: when {
                pushMessage.titleNo == PushMessage.DEFAULT_NO -> Intent(context, MainActivity::class.java)
                pushMessage.webtoonType == WebtoonType.CHALLENGE.name -> Intent(context, ChallengeEpisodeListActivity::class.java)
                else -> Intent(context, EpisodeListActivity::class.java)
            }.putExtra("titleNo", pushMessage.titleNo)
        intent.putExtra(EpisodeListBaseActivity.EXTRA_PUSH_LOG, PushLog(pushMessage))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return PendingIntent.getActivity(
            context,
            pushMessage.messageId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Types without a switch (long time, standard ...) are always shown.
     */
    private fun isEnabled(context: Context, pushType: PushType): Boolean {
        val key = pushType.preferenceKey ?: return true
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true)
    }

    /**
     * True while sleep mode is on and the local time lies between its start and end; the range may
     * pass midnight (23:00 to 07:00).
     */
    private fun isSleeping(): Boolean {
        val preferences = ApplicationPreferences.getInstance()
        if (!preferences.isSleepModeEnabled) return false
        val now = Calendar.getInstance()
        val minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val start = preferences.sleepStartHour * 60 + preferences.sleepStartMinute
        val end = preferences.sleepEndHour * 60 + preferences.sleepEndMinute
        return if (start <= end) minutes in start until end else minutes >= start || minutes < end
    }
}
