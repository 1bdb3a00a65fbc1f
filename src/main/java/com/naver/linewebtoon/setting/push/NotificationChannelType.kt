/*
 * Defines the app's notification channels and the helpers that create, query and open them.
 * initChannel registers each entry with the system on Android O and later, then removes two legacy
 * channel ids. resolvePushMessage and resolvePushType map an incoming push to one entry, falling
 * back to TIP_INFO. isEnabledOnSystem checks the app-wide switch first and only then one channel's
 * importance. showSystemNotificationDialog asks the user to turn a channel back on; its listeners
 * open the system settings screen through goToNotificationSystemSettings and report each choice to
 * GaTracker under a dimension that depends on where the dialog was opened.
 */
package com.naver.linewebtoon.setting.push

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.setting.push.model.PushMessage
import com.naver.linewebtoon.setting.push.model.PushType
import com.tidee.ironservice.R

/**
 * The system stores each constant's id as the channel id, so renaming one makes initChannel create
 * a second channel and leave the old one unless it is deleted as in deleteLegacyChannels.
 * importance is only the starting value, because after creation the system keeps whatever the user
 * sets.
 */
enum class NotificationChannelType(
    val id: String,
    @StringRes val nameId: Int,
    val importance: Int,
    @StringRes val description: Int
) {
    BRAND_NEW(
        "brand_new_push_channel",
        R.string.notification_channel_brand_new,
        NotificationManager.IMPORTANCE_DEFAULT,
        R.string.notification_channel_brand_new_desc
    ),
    UPDATE(
        "update_push_channel",
        R.string.notification_channel_update,
        NotificationManager.IMPORTANCE_HIGH,
        R.string.notification_channel_update_desc
    ),
    NOTICE_EVENT(
        "event_push_channel",
        R.string.notification_channel_notice,
        NotificationManager.IMPORTANCE_LOW,
        R.string.notification_channel_notice_desc
    ),
    COMMENT(
        "comment_channel",
        R.string.notification_channel_comment,
        NotificationManager.IMPORTANCE_DEFAULT,
        R.string.notification_channel_comment_desc
    ),
    DOWNLOAD(
        "download_channel",
        R.string.notification_channel_download,
        NotificationManager.IMPORTANCE_LOW,
        R.string.notification_channel_download_desc
    ),
    TIP_INFO(
        "tip_channel",
        R.string.notification_channel_tip,
        NotificationManager.IMPORTANCE_HIGH,
        R.string.notification_channel_tip_desc
    );

    companion object {
        @JvmStatic
        fun findByName(enumName: String?): NotificationChannelType? {
            // Matches the constant name exactly and case-sensitively: "COMMENT" finds COMMENT, but
            // the channel id "comment_channel" or null gives null.
            return values().find { it.name == enumName }
        }

        @JvmStatic
        fun goToNotificationSystemSettings(context: Context) {
            val intent = Intent()
            when {
                // N_MR1 is API 25, so this branch covers API 26 and later, where the package goes
                // in the standard EXTRA_APP_PACKAGE extra.
                SDK_INT > Build.VERSION_CODES.N_MR1 -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }

                // API 21 to 25 use the same action but expect the package and uid under the plain
                // "app_package" and "app_uid" keys.
                SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }

                else -> {
                    // Older versions have no per-app notification screen, so the app's general
                    // details page is opened by package URI.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.parse("package:${context.packageName}")
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                }
            }
            // NEW_TASK is needed because callers may pass a non-Activity context, and starting an
            // activity from one without this flag throws.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }

        @JvmStatic
        fun initChannel(context: Context) {
            // Channels exist only from Android O, so earlier versions return before both creation
            // and legacy cleanup.
            if (SDK_INT < Build.VERSION_CODES.O) return
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannelType.values().forEach { channelType ->
                val identifier = channelType.toString()
                try {
                    // Existing channels are left as they are, so repeated calls keep the user's
                    // per-channel settings. The try wraps each channel separately, so one failed
                    // creation is logged and the remaining entries are still processed.
                    if (notificationManager.getNotificationChannel(channelType.id) == null) {
                        val notificationChannel = NotificationChannel(
                            channelType.id,
                            context.getString(channelType.nameId),
                            channelType.importance
                        ).apply {
                            description = context.getString(channelType.description)
                        }

                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e, "[NotificationChannel] $identifier creation fail")
                }
            }

            // Runs after the loop even if some channels failed to be created.
            deleteLegacyChannels(notificationManager)
        }

        @JvmStatic
        fun isEnabledOnSystem(context: Context, channelType: NotificationChannelType? = null): Boolean {
            // Examples: with the global switch off, the result is false even for an enabled
            // channel. With it on and no channel given, the result is true. With it on and UPDATE
            // given, the result is whether UPDATE's importance is not NONE on O and later, and
            // true below O.
            val isGlobalSettingOn = NotificationManagerCompat.from(context).areNotificationsEnabled()

            return if (isGlobalSettingOn) {
                channelType?.let {
                    areChannelsEnabled(context, it)
                } ?: true
            } else false
        }

        @JvmStatic
        fun resolvePushMessage(pushMessage: PushMessage?): NotificationChannelType {
            // Traces: a null message becomes STANDARD, finds no channelType and falls back to
            // TIP_INFO. STANDARD with channelType COMMENT stays COMMENT. EVENT goes through
            // resolvePushType to NOTICE_EVENT and ignores any channelType the message carries.
            val pushType = pushMessage?.pushType ?: PushType.STANDARD
            val channelType =
                if (pushType == PushType.STANDARD) pushMessage?.channelType
                else resolvePushType(pushType)
            return channelType ?: TIP_INFO
        }

        @JvmStatic
        fun resolvePushType(pushType: PushType): NotificationChannelType? {
            // The when has no else branch and is used as a value, so a new PushType case will not
            // compile until it is mapped here. STANDARD returns null because its channel comes
            // from the message itself.
            return when (pushType) {
                PushType.NEW_TITLE -> BRAND_NEW
                PushType.UPDATE, PushType.CHALLENGE_UPDATE -> UPDATE
                PushType.REPLIES, PushType.BEST_COMMENT -> COMMENT
                PushType.EVENT -> NOTICE_EVENT
                PushType.LONG_TIME,
                PushType.REMIND,
                PushType.DAILY_PASS,
                PushType.CHALLENGE_RISING_STAR,
                PushType.CHALLENGE_FAVORITE_COUNT,
                PushType.SLEEP_MODE -> TIP_INFO
                PushType.STANDARD -> null
            }
        }

        @JvmStatic
        fun showSystemNotificationDialog(
            context: Context,
            channelType: NotificationChannelType,
            isFromSettings: Boolean
        ) {
            // Skips finishing or destroyed activities, where showing a dialog would fail because
            // the window is going away.
            if (!isContextAlive(context)) return

            val messageStringId = if (isFromSettings) {
                R.string.suggest_turn_on_system_notification_on_settings
            } else {
                R.string.suggest_turn_on_system_notification_on_subscribed
            }
            // All three listeners get the same dimension, so every GA event from one dialog shares
            // a category.
            val dimension = if (isFromSettings) "NotificationChannelOff_Popup"
            else "SubscribedDeviceAlarmOff_Popup"
            // Inserts the localized channel name into the suggestion text as its format argument.
            val message = context.getString(messageStringId, context.getString(channelType.nameId))

            AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(
                    R.string.suggest_turn_on_system_notification_action,
                    GoToSettingsClickListener(context, dimension)
                )
                .setNegativeButton(
                    R.string.close,
                    CloseClickListener(dimension)
                )
                .setCancelable(true)
                .setOnCancelListener(
                    CancelListener(dimension)
                )
                .show()
        }

        private fun areChannelsEnabled(context: Context, channelType: NotificationChannelType?): Boolean {
            if (SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                return try {
                    // Both branches treat a channel as off only when its importance is
                    // IMPORTANCE_NONE, the value a channel has when it is disabled.
                    if (channelType != null) {
                        notificationManager.getNotificationChannel(channelType.id).importance != NotificationManager.IMPORTANCE_NONE
                    } else {
                        NotificationChannelType.values().all {
                            notificationManager.getNotificationChannel(it.id).importance != NotificationManager.IMPORTANCE_NONE
                        }
                    }
                } catch (e: Exception) {
                    // 예외 시 활성화된 것으로 간주
                    true
                }
            }

            // Below O there are no channels to disable, so only the global switch checked by the
            // caller counts.
            return true
        }

        private fun deleteLegacyChannels(notificationManager: NotificationManager) {
            // Both lookups share one try, so if the first throws, the second is skipped. A channel
            // that does not exist returns null and nothing is deleted for it.
            try {
                // 기존 default/download 채널을 삭제합니다.
                notificationManager.getNotificationChannel("default")?.let {
                    notificationManager.deleteNotificationChannel(it.id)
                }
                notificationManager.getNotificationChannel("download")?.let {
                    notificationManager.deleteNotificationChannel(it.id)
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }

        private fun isContextAlive(context: Context?): Boolean = when {
            context == null -> false
            // Non-Activity contexts have no finishing state to check and are treated as alive.
            context is Activity -> !(context.isFinishing || context.isDestroyed)
            else -> true
        }

        private class GoToSettingsClickListener(
            private val context: Context,
            private val dimension: String
        ) : DialogInterface.OnClickListener {
            /**
             * Opens settings first, then dismisses and logs "GoToSettings". The listener keeps the
             * context the dialog was built with and uses it for the launch.
             */
            override fun onClick(dialog: DialogInterface, which: Int) {
                NotificationChannelType.goToNotificationSystemSettings(context)
                dialog.dismiss()
                GaTracker.sendEvent(dimension, "GoToSettings")
            }
        }

        private class CloseClickListener(
            private val dimension: String
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                GaTracker.sendEvent(dimension, "Close")
            }
        }

        private class CancelListener(
            private val dimension: String
        ) : DialogInterface.OnCancelListener {
            /**
             * Only tracks the event; the dialog is already being cancelled, so no dismiss call is
             * needed.
             */
            override fun onCancel(dialog: DialogInterface?) {
                GaTracker.sendEvent(dimension, "Close")
            }
        }
    }
}
