package com.naver.linewebtoon.title

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.naver.linewebtoon.auth.LoginManager2
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.title.model.WebtoonTitle
import java.util.concurrent.Callable

/**
 * Keeps the local Title table in step with the service's title list.
 */
class TitleUpdateManager(private val context: Context) {

    private var lastUpdated = 0L

    /**
     * Fetches the title list and replaces the stored titles with it. Returns STATUS_UPDATED when
     * the table was rewritten, STATUS_NOT_CHANGED when a recent update is reused (only without
     * force), and STATUS_FAILED when the request or the write failed.
     */
    @Synchronized
    fun updateTitles(force: Boolean): Int {
        if (!force && System.currentTimeMillis() - lastUpdated < UPDATE_INTERVAL_MILLIS) {
            return STATUS_NOT_CHANGED
        }
        val titles: List<WebtoonTitle> = try {
            WebtoonAPI.titleList(LoginManager2.isLoggedIn(), TIMEOUT_SECONDS, TIMEOUT_SECONDS)
                .blockingFirst().titleList.titles
        } catch (e: Exception) {
            return STATUS_FAILED
        }
        val helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper::class.java)
        try {
            TransactionManager.callInTransaction(helper.connectionSource, Callable {
                val dao = helper.titleDao
                dao.deleteBuilder().delete()
                titles.forEach { dao.createOrUpdate(it) }
            })
        } catch (e: Exception) {
            return STATUS_FAILED
        } finally {
            OpenHelperManager.releaseHelper()
        }
        lastUpdated = System.currentTimeMillis()
        return STATUS_UPDATED
    }

    /**
     * Holds the manager that TitleManager.init created; current() is null before that.
     */
    class Holder {
        @Volatile
        private var manager: TitleUpdateManager? = null

        fun current(): TitleUpdateManager? = manager

        fun set(manager: TitleUpdateManager) {
            this.manager = manager
        }
    }

    companion object {
        const val STATUS_FAILED = 0
        const val STATUS_UPDATED = 1
        const val STATUS_NOT_CHANGED = 2

        private const val TIMEOUT_SECONDS = 10L
        private const val UPDATE_INTERVAL_MILLIS = 10 * 60 * 1000L

        @JvmField
        val instance = Holder()
    }
}
