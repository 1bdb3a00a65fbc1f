/*
 * Removes a posted notification in the background through WorkManager. scheduleDismiss enqueues a
 * one-off run with no constraints or delay, carrying a string and an int in its input data. doWork
 * passes these to NotificationManager.cancel, logs any exception and reports failure.
 */
package com.naver.linewebtoon.setting.push.local

import android.app.NotificationManager
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.naver.linewebtoon.common.logger.AppLogger

/**
 * 푸시 노티케이션을 제거한다.
 */
class NotificationDismissWorker(
        private val appContext: Context,
        workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object Scheduler {
        private const val NOTIFICATION_ID = "notification_id"
        private const val NOTIFICATION_TAG = "notification_tag"
        private const val WORK_TAG_DEFAULT = 0

        /**
         * The shared unique name with REPLACE means a newer request cancels one that has not run
         * yet, so only the latest string and int are used.
         */
        fun scheduleDismiss(context: Context, notificationTag: String, workTag: Int) {

            val request = OneTimeWorkRequestBuilder<NotificationDismissWorker>()
                    .setInputData(workDataOf(
                            NOTIFICATION_ID to notificationTag,
                            NOTIFICATION_TAG to workTag
                    ))
                    .build()

            WorkManager
                    .getInstance(context)
                    .enqueueUniqueWork("notification_dismiss_by_action", ExistingWorkPolicy.REPLACE, request)
        }
    }

    override fun doWork(): Result {
        return try {
            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // cancel(tag, id) receives the string stored under NOTIFICATION_ID as its tag and the
            // int stored under NOTIFICATION_TAG as its id, which falls back to 0 when the key is
            // absent.
            notificationManager.cancel(
                    inputData.getString(NOTIFICATION_ID),
                    inputData.getInt(NOTIFICATION_TAG, WORK_TAG_DEFAULT))

            Result.success()
        } catch (e: Exception) {
            AppLogger.e(e)
            // Failure rather than retry, so WorkManager does not run this request again.
            return Result.failure()
        }
    }
}
