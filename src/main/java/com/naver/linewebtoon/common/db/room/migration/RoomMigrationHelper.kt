/*
 * Copies data from an OrmLite database into Room in numbered steps on a background thread, and
 * only while the stored database version code is below 2050200. migrateIfNeeded reads the stored
 * code, gets the OrmLite helper and passes a list of VersionedMigration steps to runSteps.
 * runSteps keeps the steps whose version is above the stored code, runs them in ascending order
 * and stops at the first one that returns false. Copy steps that succeed write their own version
 * to preferences, so a later call resumes after the last step that finished. The helper is
 * released when the chain ends, whether it completes or errors.
 */
package com.naver.linewebtoon.common.db.room.migration

import android.content.Context
import com.naver.linewebtoon.common.logger.AppLogger
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.DateParser
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date

class RoomMigrationHelper {
    companion object {
        @JvmStatic
        fun migrateIfNeeded(context: Context) {
            val currentDbVersionCode = ApplicationPreferences.getInstance().getDbVersionCode()

            // 2050200 is the version the V7 step saves, so this block is skipped once V7 has
            // succeeded. The log step (2050201) therefore only runs in the same pass as a pending
            // migration. Example: stored 2041000 runs V6, V7 and then the log step.
            if (currentDbVersionCode < 2050200) {
                // All the work happens inside the callable, and it is subscribed on the io
                // scheduler, so the caller returns at once. An exception thrown by any step
                // reaches the error consumer below.
                Observable.fromCallable {
                    val startTime = System.currentTimeMillis()
                    AppLogger.debug("## Copy data from OrmLite to Room. START. ${
                        DateParser.format(
                            Date(
                                startTime
                            )
                        )} ##")

                    // This acquisition is paired with releaseHelper in doOnTerminate.
                    val openHelper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper::class.java)

                    runSteps(currentDbVersionCode, openHelper, listOf(
                        createMigrationToV3Step(),
                        createMigrationToV4Step(),
                        createMigrationToV5Step(),
                        createMigrationToV6Step(),
                        createMigrationToV7Step(),

                        createLogForDownloadStep()
                    ))

                    val endTime = System.currentTimeMillis()
                    AppLogger.debug("## Copy data from OrmLite to Room. END. ${
                        DateParser.format(Date(endTime))}. PROGRESS TIME : ${endTime - startTime} ##")
                }.doOnTerminate {
                    AppLogger.debug("## Job terminated.")
                    OpenHelperManager.releaseHelper()
                }.subscribeOn(Schedulers.io())
                    .subscribe({
                        DBLogger.logBackToNormal()
                        AppLogger.debug("## Job end.")
                    }, {
                        DBLogger.logDbError(it, "[DB][Migration][Exception] Message : exception occurred while migration.")
                    })
            }
        }

        /**
         * The order of migrationSteps does not matter, because the steps are filtered against
         * currentVersionCode and then sorted by version.
         */
        private fun runSteps(currentVersionCode: Int, openHelper: OrmLiteOpenHelper, migrationSteps: List<VersionedMigration>) {
            // Strictly greater, so the step matching the stored code is not run again. Example:
            // stored 2040700 skips V3 (2011100) and V4 (2040700), then runs V5, V6, V7 and the log
            // step.
            val notAppliedSteps = migrationSteps.filter {
                it.version > currentVersionCode
            }.sortedBy {
                it.version
            }

            for (step in notAppliedSteps) {
                val result = step.job.invoke(openHelper)

                if (result.not()) {
                    AppLogger.debug("## Copy data from OrmLite to Room. Failed. targetVersion : ${step.version} ##")
                    // Later steps are skipped on this call. The failed step never saved its
                    // version, so the next migrateIfNeeded call starts again from it.
                    break
                }
            }
        }

        private fun createMigrationToV3Step(): VersionedMigration {
            // The genre count loaded from OrmLite is compared with the size of the list that
            // insertAll returns.
            return VersionedMigration(2011100) {
                val ormLiteGenres = it.getGenreDao().queryForAll().map { it.convertToRoomModel() }
                val roomGenres = AppDatabase.getInstance().genreDao().insertAll(ormLiteGenres)

                // The version is saved only when the two counts match. On a mismatch the step
                // returns false and the stored code stays, so the step is retried on a later call.
                if (ormLiteGenres.size == roomGenres.size) {
                    saveDbVersion(2011100)
                    true
                } else {
                    AppLogger.error(
                        "[DB][Migration][Failed] Message : " + StringBuilder(256)
                            .append("Migration failed. Inserted item count is different. ")
                            .append("Genre size wrong. loaded item count : ${ormLiteGenres.size}, inserted item count : ${roomGenres.size}. ")
                            .toString()
                    )
                    false
                }
            }
        }

        private fun createMigrationToV4Step(): VersionedMigration {
            // This step copies nothing; it only records the version so the chain moves past it.
            return VersionedMigration(2040700) {
                saveDbVersion(2040700)
                true
            }
        }

        private fun createMigrationToV5Step(): VersionedMigration {
            return VersionedMigration(2041000) {
                val startTime = System.currentTimeMillis()

                // The three Room tables are emptied first. A retry after a failed pass then starts
                // from empty tables instead of adding to the earlier rows.
                AppDatabase.getInstance().episodeDao().deleteAll()
                AppDatabase.getInstance().ageGradeTitleDao().deleteAll()
                AppDatabase.getInstance().localPushDao().deleteAll()

                val ormLiteLocalPushHistories = it.getLocalPushHistoryDao().queryForAll().map { it.convertToRoomModel() }
                val ormLiteAgeGradeTitles = it.getAgeGradeTitleDao().queryForAll().map { it.convertToRoomModel() }
                val ormLiteEpisodes = it.getEpisodeDao().queryForAll().map { it.convertToRoomModel() }

                val roomEpisodes = AppDatabase.getInstance().episodeDao().insertAll(ormLiteEpisodes)
                val roomAgeGradeTitles = AppDatabase.getInstance().ageGradeTitleDao().insertAll(ormLiteAgeGradeTitles)
                val roomLocalPushHistories = AppDatabase.getInstance().localPushDao().insertAll(ormLiteLocalPushHistories)

                // All three pairs of counts must match. A mismatch in any one fails the whole
                // step, and the error message reports all three pairs.
                val isMigrationSucceeded = ormLiteEpisodes.size == roomEpisodes.size &&
                        ormLiteAgeGradeTitles.size == roomAgeGradeTitles.size &&
                        ormLiteLocalPushHistories.size == roomLocalPushHistories.size
                val result = if (isMigrationSucceeded) {
                    saveDbVersion(2041000)
                    true
                } else {
                    AppLogger.error(
                        "[DB][Migration][Failed] Message : " + StringBuilder(512)
                            .append("Migration failed. Inserted item count is different. ")
                            .append("Episode size wrong. loaded episode count : ${ormLiteEpisodes.size}, inserted episode count : ${roomEpisodes.size}. ")
                            .append("AgeGradeTitle size wrong. loaded ageGradeTitle count : ${ormLiteAgeGradeTitles.size}, inserted ageGradeTitle count : ${roomAgeGradeTitles.size}. ")
                            .append("LocalPushHistory size wrong. loaded localPushHistory count : ${ormLiteLocalPushHistories.size}, inserted localPushHistory count : ${roomLocalPushHistories.size}. ")
                            .toString()
                    )
                    false
                }

                val progressTime = System.currentTimeMillis() - startTime
                // A run longer than 10 seconds is logged at error level. It has no effect on
                // result.
                if (progressTime > 10000) {
                    AppLogger.error("[DB][Migration][Info] Message : migrationToV5 Progress time : $progressTime")
                }
                AppLogger.debug("## Migration to v5 end. progress time : ${progressTime}")

                result
            }
        }

        private fun createMigrationToV6Step(): VersionedMigration {
            // Like V4, this step only records its version.
            return VersionedMigration(2050000) {
                saveDbVersion(2050000)
                true
            }
        }

        private fun createMigrationToV7Step(): VersionedMigration {
            return VersionedMigration(2050200) {
                val startTime = System.currentTimeMillis()

                // The asset table is cleared before copying, for the same retry reason as in V5.
                AppDatabase.getInstance().assetDao().deleteAll()

                val ormLiteEpisodeAssets = it.getAssetDao().queryForAll().map { it.convertToRoomModel() }
                val roomEpisodeAssets = AppDatabase.getInstance().assetDao().insertAll(ormLiteEpisodeAssets)

                val isMigrationSucceeded = ormLiteEpisodeAssets.size == roomEpisodeAssets.size
                val result = if (isMigrationSucceeded) {
                    saveDbVersion(2050200)
                    true
                } else {
                    AppLogger.error(
                        "[DB][Migration][Failed] Message : " + StringBuilder(256)
                            .append("Migration failed. Inserted item count is different. ")
                            .append("EpisodeAsset size wrong. loaded item count : ${ormLiteEpisodeAssets.size}, inserted item count : ${roomEpisodeAssets.size}. ")
                            .toString())
                    false
                }

                val progressTime = System.currentTimeMillis() - startTime
                if (progressTime > 10000) {
                    AppLogger.error("[DB][Migration][Info] Message : migrationToV7 Progress time : $progressTime")
                }
                AppLogger.debug("## Migration to v7 end. progress time : ${progressTime}")

                result
            }
        }

        // Only logs the download data counts; never fails and never saves a version.
        private fun createLogForDownloadStep(): VersionedMigration {
            // 2050201 sorts after V7, so this step runs last. It never saves a version, so after a
            // full pass the stored code stays at 2050200.
            return VersionedMigration(2050201) {
                // Any Throwable is swallowed, and the step still returns true. It can never stop
                // the chain or reach the error consumer.
                try {
                    val loadingStartTime = System.currentTimeMillis()

                    val ormEpisodes = it.getDownloadEpisodeDao().queryForAll().map { it.convertToRoomModel() }
                    // These are the ids of download episodes not marked deleted. Images and BGMs
                    // count as needed only when their episodeId is in this set.
                    val ormAllEpisodeSet = ormEpisodes.filter { it.deleted.not() }.map { it.id }.toHashSet()
                    val ormImages = it.getImageInfoDao().queryForAll().map { it.convertToRoomModel() }
                    val ormNeededImages = ormImages.filter { ormAllEpisodeSet.contains(it.episodeId) }
                    val ormBgms = it.getBgmInfoDao().queryForAll().map { it.convertToRoomModel() }
                    val ormNeededBgms = ormBgms.filter { ormAllEpisodeSet.contains(it.episodeId) }

                    val loadingTime = System.currentTimeMillis() - loadingStartTime

                    DBLogger.logForDownload(
                        loadingTime,
                        ormEpisodes.size, ormAllEpisodeSet.size, ormImages.size, ormNeededImages.size, ormBgms.size, ormNeededBgms.size)

                    AppLogger.debug("## Log for download end. loading time : $loadingTime")
                } catch (e: Throwable) {
                    // do nothing
                }

                true
            }
        }

        /**
         * This writes the code that migrateIfNeeded compares against on its next call.
         */
        private fun saveDbVersion(currentDbVersion: Int) {
            ApplicationPreferences.getInstance().setDbVersionCode(currentDbVersion)
        }
    }

    /**
     * version is compared with the stored code and is usually saved by job itself. job returns
     * true to let runSteps go on to the next step.
     */
    private class VersionedMigration(val version: Int, val job: (OrmLiteOpenHelper) -> Boolean)
}
