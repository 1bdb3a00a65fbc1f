/*
 * Runs a title update in the background and reports how it ended through an app broadcast.
 * enqueueUpdate schedules one unique job. doWork calls updateTitles(true) on the current
 * TitleUpdateManager and broadcasts the value under the "titleUpdate" action. A receiver built by
 * createUpdateReceiver and registered with updateIntentFilter then passes that value to its
 * callback as an Int.
 */
package com.naver.linewebtoon.title

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.naver.linewebtoon.common.logger.AppLogger

class TitleUpdateWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val appContext = context

    override suspend fun doWork(): Result {
        val result = TitleUpdateManager.instance.current()?.updateTitles(true)
        AppLogger.log("TitleUpdateWorkerNew Finished $result")
        appContext.sendBroadcast(Intent(BROADCAST_ACTION_NAME).putExtra(BROADCAST_EXTRA_RESULT, result))
        // Success is returned whatever the update produced.
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "TitleUpdateWorkerNew"

        private const val BROADCAST_EXTRA_RESULT = "result"
        private const val BROADCAST_ACTION_NAME = "titleUpdate"

        @JvmStatic
        fun enqueueUpdate(context: Context) {
            // KEEP leaves a job that is already queued or running in place, so calling this again
            // before that job finishes adds no second update.
            WorkManager.getInstance(context).beginUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.Builder(TitleUpdateWorker::class.java).build()).enqueue()
        }

        fun createUpdateReceiver(onReceive: (Int) -> Unit) : BroadcastReceiver = ResultBroadcastReceiver(onReceive)
        fun updateIntentFilter() = IntentFilter(BROADCAST_ACTION_NAME)
    }
}
