/*
 * Runs as a WorkManager job that fetches the device's country from the server by IP and stores its
 * country code in application preferences. The worker thread blocks until the first response
 * arrives.
 */
package com.naver.linewebtoon.prepare

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.naver.linewebtoon.common.model.CountryInfo
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.logger.AppLogger

class FetchGeoIpWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        try {
            val countryInfo: CountryInfo? = WebtoonAPI.countryInfo(false).blockingFirst()
            val countryCode = countryInfo?.countryCode
            // A null response or a null or empty code leaves the stored value unchanged.
            if (!TextUtils.isEmpty(countryCode)) {
                AppLogger.debug("geo ip country info : %s", countryCode)
                ApplicationPreferences.getInstance().setGeoIpCountryCode(countryCode)
            }
        } catch (e: Exception) {
            AppLogger.error(e)
        }
        // Success is returned even after an exception, so WorkManager never retries this job.
        return Result.success()
    }

}
