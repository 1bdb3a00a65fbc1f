/*
 * Flags downloaded episodes as deletion targets by giving the DAO a cutoff date that lies one day
 * past the download expiry period before now. The helper is taken before the try, so a failure
 * there propagates out of doWork instead of returning failure; once taken, it is released in
 * finally.
 */
package com.naver.linewebtoon.main.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.my.MyDownloadConstants
import kotlinx.coroutines.coroutineScope
import java.util.Date
import java.util.concurrent.TimeUnit

class MarkTargetWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = coroutineScope {
        val helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper::class.java)
        try {
            e.f.b.a.a.a.b("MarkTargetWorker executed")
            val curTime = Date()
            // For example, a 30-day expiry gives a 31-day offset, so the cutoff is 31 days before
            // now.
            val offsetTime = MyDownloadConstants.DOWNLOAD_EXPIRE_MILLIS + TimeUnit.DAYS.toMillis(1)
            val markTime = Date(curTime.time - offsetTime)
            DatabaseDualRWHelper.DownloadEpisodeDao.markDeleteTargets(helper, markTime)

            e.f.b.a.a.a.b("MarkTargetWorker success")

            Result.success()
        } catch (e: Exception) {
            Result.failure()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }
}
