/*
 * Declares the Room database over download, episode, genre, age-grade, push-history and
 * read-reward entities at schema version 2050200, and hands out one process-wide instance built
 * lazily from the application context. Callers reach tables only through the abstract DAO getters,
 * which Room implements. Older installs are upgraded through chained migrations, each ending on
 * the version the next one starts from: 210900, 2011100, 2040700, 2041000, 2050000, then 2050200.
 * Only two steps change the schema, by creating the ReadRewardEpisode and PushHistory tables; the
 * rest only log.
 */
package com.naver.linewebtoon.common.db.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.db.room.dao.AgeGradeTitleDao
import com.naver.linewebtoon.common.db.room.dao.EpisodeAssetDao
import com.naver.linewebtoon.common.db.room.dao.EpisodeDao
import com.naver.linewebtoon.common.db.room.dao.GenreDao
import com.naver.linewebtoon.common.db.room.dao.LocalPushHistoryDao
import com.naver.linewebtoon.common.db.room.dao.PushHistoryDao
import com.naver.linewebtoon.common.db.room.dao.ReadRewardDao
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.download.model.EpisodeAsset
import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.reward.model.ReadRewardEpisode
import com.naver.linewebtoon.episode.viewer.model.BgmInfo
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.setting.push.local.model.LocalPushHistory
import com.naver.linewebtoon.setting.push.model.PushHistory
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.title.model.AgeGradeTitle

/**
 * Changing an entity here means raising version and adding a Migration from 2050200, because no
 * destructive fallback is configured and Room throws when it has no migration path for an existing
 * file.
 */
@Database(
    entities = [
        DownloadEpisode::class,
        ImageInfo::class,
        BgmInfo::class,
        Episode::class,
        EpisodeAsset::class,
        Genre::class,
        AgeGradeTitle::class,
        LocalPushHistory::class,
        ReadRewardEpisode::class,
        PushHistory::class,
    ], version = 2050200
)
/**
 * Room applies the conversions in Converters to entity fields whose types it cannot store
 * directly.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun genreDao(): GenreDao
    abstract fun episodeDao(): EpisodeDao
    abstract fun ageGradeTitleDao(): AgeGradeTitleDao
    abstract fun assetDao(): EpisodeAssetDao
    abstract fun pushHistoryDao(): PushHistoryDao
    abstract fun readRewardDao(): ReadRewardDao
    abstract fun localPushDao(): LocalPushHistoryDao

    /**
     * Plain method delegating to readRewardDao, so both names give the same DAO.
     */
    fun getReadRewardDao(): ReadRewardDao = readRewardDao()

    companion object {
        // Kotlin's lazy is synchronized by default, so concurrent first calls still build a single
        // database; the file name must stay equal to the one DBLogger.checkDatabaseFile inspects.
        private val database by lazy {
            // allowMainThreadQueries turns off Room's check that would otherwise throw when any
            // DAO query runs on the main thread.
            Room.databaseBuilder(LineWebtoonApplication.applicationContextHolder.context, AppDatabase::class.java, "linewebtoon_room.db")
                .addMigrations(
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7
                )
                .allowMainThreadQueries()
                .build()
        }

        // The first call triggers the lazy build, and every later call returns that same object.
        fun getInstance(): AppDatabase {
            return database
        }

        // An empty body tells Room the step from the first version to the second needs no schema
        // change; without this object Room would have no path across that step.
        private val MIGRATION_2_3 = object : Migration(210900, 2011100) {
            override fun migrate(database: SupportSQLiteDatabase) {
                AppLogger.debug("## MIGRATION 2 TO 3. START")
                AppLogger.debug("## MIGRATION 2 TO 3. END")
            }
        }
        // Columns, types and nullability in this DDL must match the ReadRewardEpisode entity, or
        // Room's schema check after migrating fails; IF NOT EXISTS keeps the step from failing
        // where the table already exists.
        private val MIGRATION_3_4 = object : Migration(2011100, 2040700) {
            override fun migrate(database: SupportSQLiteDatabase) {
                AppLogger.debug("## MIGRATION 3 TO 4. START")
                // read reward episodes table
                database.execSQL("CREATE TABLE IF NOT EXISTS 'ReadRewardEpisode' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'titleNo' INTEGER NOT NULL, 'episodeNo' INTEGER NOT NULL, 'earnedTimeMillis' INTEGER, 'contentLanguage' TEXT)")
                AppLogger.debug("## MIGRATION 3 TO 4. END")
            }
        }
        // Only logs, so the step needs no schema change.
        private val MIGRATION_4_5 = object : Migration(2040700, 2041000) {
            override fun migrate(database: SupportSQLiteDatabase) {
                AppLogger.debug("## MIGRATION 4 TO 5. START")
                AppLogger.debug("## MIGRATION 4 TO 5. END")
            }
        }

        // The non-null TEXT primary key id and non-null INTEGER time must line up with the
        // PushHistory entity for Room's post-migration check to pass.
        private val MIGRATION_5_6 = object : Migration(2041000, 2050000) {
            override fun migrate(database: SupportSQLiteDatabase) {
                AppLogger.debug("## MIGRATION 5 TO 6. START")
                // push history table
                database.execSQL("CREATE TABLE IF NOT EXISTS 'PushHistory' ('id' TEXT PRIMARY KEY NOT NULL, 'time' INTEGER NOT NULL)")
                AppLogger.debug("## MIGRATION 5 TO 6. END")
            }
        }

        // Final step to the declared version 2050200; it only logs.
        private val MIGRATION_6_7 = object : Migration(2050000, 2050200) {
            override fun migrate(database: SupportSQLiteDatabase) {
                AppLogger.debug("## MIGRATION 6 TO 7. START")
                AppLogger.debug("## MIGRATION 6 TO 7. END")
            }
        }
    }
}
