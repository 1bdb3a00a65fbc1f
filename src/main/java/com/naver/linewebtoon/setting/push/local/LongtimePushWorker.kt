/*
 * Schedules and shows a local push notification through WorkManager. A PREPARE run, enqueued by
 * enqueuePrepare and held until a network connection is available, fetches push info from
 * WebtoonAPI at most once a day. On success it calls scheduleShow, which enqueues a SHOW run
 * delayed by the number of hours the server returned. The SHOW run rebuilds PushInfo from its
 * input data and hands it to PushMessageHandler. Each run learns its action from the enum ordinal
 * stored in its input Data.
 */
package com.naver.linewebtoon.setting.push.local

import android.content.Context
import android.preference.PreferenceManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.setting.push.PushMessageHandler
import com.naver.linewebtoon.setting.push.local.model.PushInfo
import io.reactivex.disposables.CompositeDisposable
import com.naver.linewebtoon.common.logger.AppLogger
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class LongtimePushWorker(
        val appContext: Context,
        workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object Scheduler {
        private const val INPUT_HANDLE_TYPE = "longtime_notification_handle_type"
        private const val INPUT_PUSH_DATA_TITLE = "longtime_notification_push_data_title"
        private const val INPUT_PUSH_DATA_CONTENT = "longtime_notification_push_data_content"
        private const val INPUT_PUSH_DATA_IMAGE_URL = "longtime_notification_push_data_imageUrl"

        /**
         * Packs the action ordinal into the worker's input and, when pushInfo is non-null, also
         * its title, content and image URL; with a null pushInfo only the ordinal is stored, which
         * is all PREPARE needs.
         */
        fun buildInputData(data: LongtimePushWorker.Action,
                           pushInfo: PushInfo?
        ): Data {
            return pushInfo?.let {
                workDataOf(
                        INPUT_HANDLE_TYPE to data.ordinal,
                        INPUT_PUSH_DATA_TITLE to it.title,
                        INPUT_PUSH_DATA_CONTENT to it.content,
                        INPUT_PUSH_DATA_IMAGE_URL to it.imageUrl
                )
            } ?: workDataOf(INPUT_HANDLE_TYPE to data.ordinal)
        }

        @JvmStatic
        fun enqueuePrepare(context: Context) {
            val request = OneTimeWorkRequestBuilder<LongtimePushWorker>()
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(buildInputData(LongtimePushWorker.Action.PREPARE, null))
                    .build()

            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Saves the push info in the default shared preferences as title;content;imageUrl, then
         * enqueues a delayed SHOW run. Because the unique name "longtime" uses REPLACE, a later
         * call cancels any still-pending SHOW and restarts the delay: scheduling 24 hours and then
         * 48 hours leaves only the 48-hour run.
         */
        fun scheduleShow(context: Context, hours: Int, pushInfo: PushInfo) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("longtime_push", "${pushInfo.title};${pushInfo.content};${pushInfo.imageUrl}")
                    .apply()

            val request = OneTimeWorkRequestBuilder<LongtimePushWorker>()
                    .setInitialDelay(hours.toLong(), TimeUnit.HOURS)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(buildInputData(LongtimePushWorker.Action.SHOW, pushInfo))
                    .build()

            WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                            "longtime",
                            ExistingWorkPolicy.REPLACE,
                            request
                    )
        }
    }

    /**
     * Runs read these constants back by ordinal, so reordering them changes how already-enqueued
     * work is interpreted.
     */
    enum class Action {
        PREPARE, // 등록시 푸시정보 테이블 받아오기
        SHOW     // 푸시 보여주기
    }

    private val tag = LongtimePushWorker::class.java.simpleName

    /**
     * Holds the API subscription so onStopped can dispose it; disposing also triggers doFinally,
     * which releases the latch that requestPushInfo is blocked on.
     */
    private val disposables = CompositeDisposable()

    override fun onStopped() {
        super.onStopped()
        disposables.dispose()
    }

    /**
     * Returns success for every action, including an unreadable one, so WorkManager never retries
     * a run of this worker.
     */
    override fun doWork(): Result {
        AppLogger.d("$tag ${inputData.readAction()}")

        when (inputData.readAction()) {
            Action.PREPARE -> {
                requestPushInfo()
            }
            Action.SHOW -> {
                // Keys absent from the input come back as null from getString, so any of these
                // fields can be null.
                val pushInfo = PushInfo(
                        inputData.getString(INPUT_PUSH_DATA_TITLE),
                        inputData.getString(INPUT_PUSH_DATA_CONTENT),
                        inputData.getString(INPUT_PUSH_DATA_IMAGE_URL)
                )
                PushMessageHandler.showLocalPush(appContext, pushInfo)
            }
            // An input ordinal outside the enum range lands here, and the run does nothing.
            null -> {
            }
        }

        return Result.success()
    }

    private fun requestPushInfo() {
        AppLogger.d("$tag request info")

        // 마지막 요청 후 하루가 지나지 않았으면 다시 요청하지 않는다
        val needToRegisterDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"))
        needToRegisterDate.timeInMillis = AppPreferences.lastLongtimePushRequestTime
        // Example: a last request at 10:00 on one day makes the next request allowed from 10:00
        // the following day, Seoul time.
        needToRegisterDate.add(Calendar.DATE, 1)

        val nowDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"))
        if (nowDate.before(needToRegisterDate)) {
            AppLogger.d("$tag not need to register ${needToRegisterDate.time}")
            return
        }

        // The time is recorded before the call is made, so a failed call still suppresses further
        // requests for a day.
        AppPreferences.lastLongtimePushRequestTime = nowDate.timeInMillis
        AppLogger.d("$tag need to register at ${nowDate.time}")

        // doWork waits until the call has finished or been disposed. Scheduling happens
        // only in the success callback.
        val latch = CountDownLatch(1)
        disposables.add(
                WebtoonAPI.localPushInfo()
                        .doFinally { latch.countDown() }
                        .subscribe({
                            // Only a response carrying non-null pushInfo schedules a SHOW; errors
                            // are only logged and schedule nothing.
                            it.pushInfo?.apply {
                                AppLogger.d("$tag request after $hours, $this")

                                scheduleShow(appContext, hours, this)
                            }
                        }, { AppLogger.e(it) })
        )
        // Blocks the worker thread until doFinally counts down on completion, error or disposal,
        // so doWork does not return before the response has been handled.
        latch.await()
    }

    /**
     * Reads the ordinal with a default of 0, so input without the key is treated as PREPARE; an
     * out-of-range index throws, and the exception is mapped to null.
     */
    private fun Data.readAction(): LongtimePushWorker.Action? {
        return try {
            LongtimePushWorker.Action.values()[getInt(INPUT_HANDLE_TYPE, 0)]
        } catch (e: Exception) {
            null
        }
    }
}
