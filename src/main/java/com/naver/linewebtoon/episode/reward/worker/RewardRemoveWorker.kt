/*
 * Background WorkManager job that passes a cutoff time to the read-reward DAO's deleteOldItem for
 * one title and language, with the cutoff derived from a day count in the input data. Any thrown
 * error is logged to storage and turned into a failure result.
 */
package com.naver.linewebtoon.episode.reward.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.db.room.migration.DBLogger
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.TimeUnit

class RewardRemoveWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return coroutineScope {
            runCatching {
                val titleNo: Int = inputData.getInt("titleNo", 0)
                val contentLanguage: String? = inputData.getString("contentLanguage")
                // the retention period in days is passed under the "episodeNo" key
                val limitDays: Int = inputData.getInt("episodeNo", 0)

                // A missing or non-positive title number, or a null or empty language, fails
                // before the database is touched.
                if (titleNo < 1 || contentLanguage.isNullOrEmpty()) {
                    return@coroutineScope Result.failure()
                }

                // ms
                val limitMills = limitDays * TimeUnit.DAYS.toMillis(1L)
                // The multiplication is done in Long, so Int overflow cannot occur. For example, 7
                // days gives 604,800,000 ms and the cutoff is seven days before now; 0 days makes
                // the cutoff the current time.
                val earnedDate = System.currentTimeMillis() - limitMills
                AppDatabase.getInstance().getReadRewardDao().deleteOldItem(titleNo, contentLanguage, earnedDate)
                Result.success()
            }.onFailure {
                DBLogger.logErrorWithStorage(it, "[DB][ReadRewardEpisode][Exception] Message : deleteOldItem.")
            }.getOrElse {
                Result.failure()
            }
        }
    }
}
