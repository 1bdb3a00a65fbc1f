/*
 * Refreshes the stored policy-agreement flag from the server only when more than a day has passed
 * since the last check time kept in preferences. A failed request asks WorkManager to retry.
 */
package com.naver.linewebtoon.prepare

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.logger.AppLogger
import java.util.concurrent.TimeUnit

class FetchTermsAgreementWorker(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {

    companion object {
        private val TERMS_CHECK_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1)
    }

    override suspend fun doWork(): Result {
        // Example: with a last check at 0 ms, a fetch happens once the clock passes 86,400,000 ms,
        // while a check exactly one day old is skipped.
        if (AppPreferences.getLastPolicyCheckTime() + TERMS_CHECK_INTERVAL_MILLIS < System.currentTimeMillis()) {
            return try {
                AppPreferences.setHasAgreedPolicy(WebtoonAPI.hasAgreedPolicy().blockingFirst())
                Result.success()
            } catch (e: Exception) {
                AppLogger.error(e)
                // Only the fetch path can retry, because an interval that has not elapsed returns
                // success below.
                Result.retry()
            }
        }
        return Result.success()
    }

}
