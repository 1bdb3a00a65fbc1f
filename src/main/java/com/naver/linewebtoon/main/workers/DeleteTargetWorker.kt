/*
 * Removes downloaded episodes already queued for deletion: for each one it deletes the episode's
 * files and its image and BGM rows, sets its status to 2 and saves it, then stores the run time in
 * preferences. A single ORMLite helper serves every DAO call and is released in finally. Any
 * exception returns failure, and in that case the timestamp is not written.
 */
package com.naver.linewebtoon.main.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.AssetFileUtils
import kotlinx.coroutines.coroutineScope

class DeleteTargetWorker(val context: Context, params: WorkerParameters): CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = coroutineScope {
        // Records whether getHelper succeeded, so finally never releases a helper that was not
        // obtained.
        var helperAcquired = false
        try {
            val helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper::class.java)
            helperAcquired = true
            // blockingGet waits for the query result; a query error is thrown here and caught
            // below.
            val deleteTargetList = DatabaseDualRWHelper.DownloadEpisodeDao.queryDeleteTargets(helper).blockingGet()
            deleteTargetList.forEach { downloadEpisode ->
                AssetFileUtils.deleteEpisodeFiles(context, downloadEpisode.titleNo, downloadEpisode.episodeNo)
                DatabaseDualRWHelper.ImageInfoDao.deleteByEpisodeId(helper, downloadEpisode.id)
                DatabaseDualRWHelper.BgmInfoDao.deleteByEpisodeId(helper, downloadEpisode.id)
                downloadEpisode.fileStatus = 2

                DatabaseDualRWHelper.DownloadEpisodeDao.update(helper, downloadEpisode)
            }

            val preferences = ApplicationPreferences.getInstance()
            preferences.setLastDeleteTargetTime(System.currentTimeMillis())
            e.f.b.a.a.a.b("DeleteTargetWorker success")

            Result.success()
        } catch (e: Exception) {
            Result.failure()
        } finally {
            if (helperAcquired) {
                OpenHelperManager.releaseHelper()
            }
        }
    }
}
