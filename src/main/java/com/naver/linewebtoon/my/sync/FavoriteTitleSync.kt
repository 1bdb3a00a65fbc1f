/*
 * Replaces the favourite-title cache table with a given list. sync opens the OrmLite helper,
 * deletes every cached row and inserts one FavoriteTitleCache per title inside a single
 * transaction, then releases the helper. Dates are written as text by format.
 */
package com.naver.linewebtoon.my.sync

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.my.model.FavoriteTitle
import com.naver.linewebtoon.my.model.FavoriteTitleCache
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the local copy of the favourite titles (favorite_title_cache) equal to the server's list.
 */
object FavoriteTitleSync {

    /**
     * Replaces every cached favourite with the given ones, in one transaction.
     */
    @JvmStatic
    fun sync(favoriteTitles: List<FavoriteTitle>, context: Context) {
        val helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper::class.java)
        // The finally releases the helper obtained above even when the transaction throws, keeping
        // getHelper and releaseHelper paired.
        try {
            val dao = helper.favoriteTitleCacheDao
            // The delete and the inserts commit together; if any create fails, the delete is
            // rolled back and the previous cache stays.
            TransactionManager.callInTransaction(helper.connectionSource) {
                // An empty favoriteTitles list leaves the table empty.
                dao.deleteBuilder().delete()
                favoriteTitles.forEach { title ->
                    dao.create(
                        FavoriteTitleCache(
                            titleType = title.titleType,
                            title = title,
                            languageCode = title.languageCode,
                            teamVersion = title.teamVersion,
                            titleName = title.titleName,
                            thumbnail = title.thumbnail,
                            restTerminationStatus = title.restTerminationStatus,
                            pictureAuthorName = title.pictureAuthorName,
                            writingAuthorName = title.writingAuthorName,
                            lastEpisodeRegisterYmdt = format(title.lastEpisodeRegisterYmdt),
                            registerYmdt = format(Date()),
                            alarm = title.alarm
                        )
                    )
                }
            }
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    /**
     * A null date stays null, and Locale.US keeps the formatted digits and text independent of the
     * device locale.
     */
    private fun format(date: Date?): String? =
        date?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(it) }
}
