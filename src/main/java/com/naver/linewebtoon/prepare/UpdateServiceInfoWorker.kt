/*
 * Fetches service configuration from the server and copies it into preferences: image domains,
 * notification and ad flags, MCC and country filter maps, and comment tickets. If the response has
 * a remind-push schedule for the current service country's content language and remind push is
 * enabled, it also schedules that push. The worker is started through enqueue, which keeps one
 * request under a fixed unique name and waits for a network connection.
 */
package com.naver.linewebtoon.prepare

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.naver.linewebtoon.base.model.ServiceInfo
import com.naver.linewebtoon.common.config.ApiConfig
import com.naver.linewebtoon.common.network.service.ApiSubscriber
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.setting.push.local.RemindPushWorker
import com.naver.linewebtoon.common.logger.AppLogger

class UpdateServiceInfoWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    /**
     * Kept so the response callback can pass a Context to RemindPushWorker.
     */
    val appContext: Context = context

    override fun doWork(): Result {
        AppLogger.debug("doWork")
        WebtoonAPI.serviceInfo(false).subscribe(object : ApiSubscriber<ServiceInfo.ServiceInfoResult>() {
            override fun onError(e: Throwable) {
                AppLogger.error(e)
            }

            override fun onNext(serviceInfoResult: ServiceInfo.ServiceInfoResult) {
                val serviceInfo = serviceInfoResult.serviceInfo
                // Without service info, only comment tickets are stored.
                if (serviceInfo != null) {
                    ApplicationPreferences.getInstance().apply {
                        setImageUrl(serviceInfo.imageUrl)
                        setProductImageDomain(serviceInfo.productImageDomain)
                        setDisableHansNoti(serviceInfo.isDisableHansNoti)
                        setFilteredMccMap(serviceInfo.filteredMccMap)
                        setFilteredCountryMap(serviceInfo.filteredCountryMap)
                        setHideAd(serviceInfo.isHideAd)
                    }

                    val contentLanguage = ApiConfig.ApiEnvironment.getServiceCountry().getContentLanguage()
                    // The schedule map is keyed by the content language's language string, and no
                    // entry means no push is scheduled.
                    val schedule = serviceInfo.remindPushSchedules[contentLanguage.language]
                    if (schedule != null) {
                        ApplicationPreferences.getInstance().let {
                            if (it.isRemindPushEnabled()) {
                                RemindPushWorker.scheduleRemindPush(appContext, schedule)
                            }
                        }
                    }
                }

                // Stored whether or not service info was present.
                val commentTickets = serviceInfoResult.commentTickets
                AppPreferences.setCommentTickets(commentTickets)
            }
        })
        // Success is returned whatever the request outcome, because errors reach onError and are
        // only logged.
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun enqueue(context: Context) {
            // REPLACE cancels any unfinished work under this name, so repeated calls leave only
            // the newest request.
            WorkManager.getInstance(context)
                .beginUniqueWork(
                    "UpdateServiceInfoWorker",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(UpdateServiceInfoWorker::class.java)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .build()
                )
                .enqueue()
        }
    }
}
