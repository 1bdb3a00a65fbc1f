/*
 * scheduleRemindPush enqueues one delayed WorkManager job under a unique name. When the job runs,
 * doWork checks the reminder switch, reads the most recently read webtoon episode from the OrmLite
 * database, looks up its title and posts the reminder through PushMessageHandler.show. The
 * database helper is taken and released within a single run. onRemindPushOpened takes the posted
 * notification down by its fixed tag and id.
 */
package com.naver.linewebtoon.setting.push.local

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.setting.push.PushMessageHandler
import com.naver.linewebtoon.setting.push.model.PushMessage
import com.naver.linewebtoon.setting.push.model.PushType
import java.util.concurrent.TimeUnit

/**
 * Reminds the reader of the webtoon read last, a number of hours after the schedule is set (the
 * service info carries the hours per content language).
 */
class RemindPushWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // With the switch off, the job ends as a success, so WorkManager does not run it again and
        // nothing is posted.
        if (!ApplicationPreferences.getInstance().isRemindPushEnabled) {
            return Result.success()
        }
        return try {
            val helper = OpenHelperManager.getHelper(appContext, OrmLiteOpenHelper::class.java)
            try {
                // Sorts by readDate, newest first, and keeps only WEBTOON rows, so other title
                // types are never reminded.
                val recentEpisode = helper.recentEpisodeDao.queryBuilder()
                    .orderBy("readDate", false)
                    .where().eq("titleType", TitleType.WEBTOON.name)
                    .queryForFirst()
                // If no episode was read, or its title row is gone, nothing is shown, but the run
                // still counts as a success.
                val title = recentEpisode?.let { helper.titleDao.queryForId(it.titleNo) }
                if (title != null) {
                    PushMessageHandler.show(appContext, PushMessage(appContext, title, recentEpisode.titleThumbnail))
                }
            } finally {
                // Releasing in finally pairs each getHelper with a release, even when a query
                // throws.
                OpenHelperManager.releaseHelper()
            }
            Result.success()
        } catch (e: Exception) {
            AppLogger.error(e)
            // Any exception ends the run as a failure rather than a retry, so a failing query is
            // not repeated.
            Result.failure()
        }
    }

    companion object {
        private const val WORK_NAME = "remind_push"

        /**
         * A new schedule replaces the pending reminder.
         */
        @JvmStatic
        fun scheduleRemindPush(context: Context, hours: Int) {
            // Zero or negative hours return before anything is enqueued, so an already pending
            // reminder stays in place.
            if (hours <= 0) return
            val request = OneTimeWorkRequestBuilder<RemindPushWorker>()
                .setInitialDelay(hours.toLong(), TimeUnit.HOURS)
                .build()
            // With REPLACE, scheduling at 24 hours and then at 48 hours leaves only the 48-hour
            // job pending.
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        /**
         * The reader came back through the reminder, so it is taken down.
         */
        @JvmStatic
        fun onRemindPushOpened(context: Context, titleNo: Int) {
            AppLogger.debug("remind push opened : $titleNo")
            // Reminders are posted under the message id "reminder".
            NotificationManagerCompat.from(context).cancel("reminder", PushType.REMIND.notificationId)
        }
    }
}
