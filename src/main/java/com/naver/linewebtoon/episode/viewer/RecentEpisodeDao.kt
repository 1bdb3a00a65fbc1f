/*
 * Context extension functions that store and look up recent-episode rows, and optionally genre
 * statistics, through an ORMLite helper on the IO dispatcher. Each function gets the helper from
 * OpenHelperManager inside its try block and calls releaseHelper in finally, so every call that
 * takes the helper releases it even when a query throws. Exceptions are logged and swallowed: the
 * writers just return, and the reader returns -1. The read and write of the position match rows
 * for non-translated title types on the current app language code as well.
 */
package com.naver.linewebtoon.episode.viewer

import android.content.Context
import android.content.Intent
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.preference.GenreStatHelper
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.common.logger.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only updates lastReadPosition on rows that already exist and match the id, episode number and
 * title type; if nothing matches, no row is created and nothing is reported.
 */
suspend fun Context.writeLastReadPositionTask(
    episodeId: String,
    episodeNo: Int,
    titleType: String,
    lastReadPosition: Int
): Unit =
    withContext(Dispatchers.IO) {
        try {
            val helper = OpenHelperManager.getHelper(this@writeLastReadPositionTask, OrmLiteOpenHelper::class.java)
            val builder = helper.recentEpisodeDao.updateBuilder()
            builder.updateColumnValue("lastReadPosition", lastReadPosition)
            val condition = builder.where().idEq(episodeId).and().eq("episodeNo", episodeNo).and().eq(
                "titleType", titleType
            )
            // Translated title types are matched without language; other types also require the
            // current language code, so each language keeps its own position for the same episode.
            if (!TitleType.isTranslatedType(titleType)) {
                condition.and().eq(
                    "language", ApplicationPreferences.getInstance().languageCode
                ) //일반 웹툰인 경우
            }
            builder.update()

            AppLogger.info(
                "[RecentEpisode] write EPISODE ID : %s, position : %d", episodeId, lastReadPosition
            )
        } catch (e: Exception) {
            AppLogger.error(e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

/**
 * Returns the stored lastReadPosition of the first matching row, or -1 when no row matches or any
 * step throws.
 */
suspend fun Context.readLastReadPositionTask(
    episodeId: String, episodeNo: Int, titleType: String
) =
    withContext(Dispatchers.IO) {
        try {
            var recentEpisode: RecentEpisode? = null
            val helper = OpenHelperManager.getHelper(this@readLastReadPositionTask, OrmLiteOpenHelper::class.java)
            val builder = helper.recentEpisodeDao.queryBuilder()
            val condition = builder.where().idEq(episodeId).and().eq("episodeNo", episodeNo)
            condition.and().eq("titleType", titleType)
            if (!TitleType.isTranslatedType(titleType)) {
                condition.and().eq(
                    "language", ApplicationPreferences.getInstance().languageCode
                ) //일반 웹툰인 경우
            }
            // queryForFirst yields null when nothing matches, which flows into the -1 result
            // below; extra matching rows are ignored.
            recentEpisode = builder.queryForFirst()
            AppLogger.info(
                "[RecentEpisode] read titleNo : %d, episodeNo : %d, position : %d",
                recentEpisode?.titleNo,
                recentEpisode?.episodeNo,
                recentEpisode?.lastReadPosition
            )
            return@withContext recentEpisode?.lastReadPosition ?: -1
        } catch (e: Exception) {
            AppLogger.error(e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        // Reached only after an exception, because the success path returns inside the try.
        return@withContext -1
    }

/**
 * Creates or updates the recent-episode row, then broadcasts an "episodeView" intent with the
 * title number, then optionally records a genre stat.
 */
suspend fun Context.saveRecentEpisode(
    recentEpisode: RecentEpisode, needSaveGenreStat: Boolean
): Unit =
    withContext(Dispatchers.IO) {
        try {
            val helper = OpenHelperManager.getHelper(this@saveRecentEpisode, OrmLiteOpenHelper::class.java)
            val recentEpisodeDao = helper.recentEpisodeDao
            val builder = helper.recentEpisodeDao.queryBuilder()
            // This lookup uses only titleNo and episodeNo, not title type or language as the
            // position functions do.
            builder.where().eq("titleNo", recentEpisode.titleNo).and()
                .eq("episodeNo", recentEpisode.episodeNo)
            val existedRecentEpisode = builder.queryForFirst()
            // Carries over the saved position so that saving an episode again does not reset it:
            // an existing row at 1200 keeps 1200, while a first save stores -1, the value the
            // reader treats as unknown.
            recentEpisode.lastReadPosition =
                existedRecentEpisode?.lastReadPosition ?: -1
            val dbResult = recentEpisodeDao.createOrUpdate(recentEpisode)
            AppLogger.info(
                "[RecentEpisode] update recent episode. isCreated : %b, isUpdated : %b",
                dbResult.isCreated,
                dbResult.isUpdated
            )

            val intent = Intent("episodeView")
            intent.putExtra("titleNo", recentEpisode.titleNo)
            // The broadcast is sent only after the database write succeeds, because an exception
            // above jumps straight to the catch.
            this@saveRecentEpisode.sendBroadcast(intent)

            val genreCode = recentEpisode.genreCode
            // A genre stat is written only when the episode has a genre code and the caller asks
            // for it.
            if (genreCode != null && needSaveGenreStat) {
                val statData = GenreStatHelper.get().createGenreStat(recentEpisode)
                helper.genreStatDao.createOrUpdate(statData)
            }
        } catch (e: Exception) {
            AppLogger.warn(e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }
