/*
 * Opens the app's SQLite database through ORMLite, builds the full current schema on a fresh
 * install, and moves an existing file forward through numbered schema steps on upgrade. onCreate
 * creates every mapped table at once. onUpgrade runs, in ascending order, each step whose
 * threshold is above the stored version, so a database several steps behind gets every step in
 * between. The DAO fields are built lazily and shared by the migration code, deleteContentData and
 * outside callers; close clears them so the next getter call builds new ones. Most steps catch and
 * log their own errors, so one failed step does not stop the later ones.
 */
package com.naver.linewebtoon.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper;
import com.naver.linewebtoon.common.enums.TitleType;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.preference.model.GenreStat;
import com.naver.linewebtoon.download.model.DownloadEpisodeOld;
import com.naver.linewebtoon.download.model.EpisodeAssetOld;
import com.naver.linewebtoon.episode.list.model.EpisodeOld;
import com.naver.linewebtoon.episode.list.model.PromotionSharePreviewInfo;
import com.naver.linewebtoon.episode.viewer.model.BgmInfoOld;
import com.naver.linewebtoon.episode.viewer.model.ImageInfoOld;
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode;
import com.naver.linewebtoon.my.model.FavoriteTitleCache;
import com.naver.linewebtoon.setting.push.local.model.LocalPushHistoryOld;
import com.naver.linewebtoon.title.daily.model.DayTitle;
import com.naver.linewebtoon.title.genre.model.GenreOld;
import com.naver.linewebtoon.title.genre.model.GenreTitle;
import com.naver.linewebtoon.title.model.AgeGradeTitleOld;
import com.naver.linewebtoon.title.model.WebtoonTitle;
import com.naver.linewebtoon.webtoon.model.GenreRankTab;
import com.naver.linewebtoon.webtoon.model.GenreRankTitle;

import com.naver.linewebtoon.common.logger.AppLogger;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * 데이터베이스 생성, 버전별 마이그레이션
 * <p/>
 * <strong>NOTE: DB 테이블 스키마 변경된 경우, {@link #VERSION} 반드시 올려야 해당 변경사항이 반영된다.</strong>
 */
public class OrmLiteOpenHelper extends OrmLiteSqliteOpenHelper {
    /**
     * File name opened by both non-test constructors; the test constructor takes its own name
     * instead.
     */
    public static final String DB_NAME = "linewebtoon.db";

    /**
     * Evaluates to 2050200, far above the highest step threshold of 31. A database stored at 31 or
     * below therefore runs its pending steps, while one stored between 31 and this value runs no
     * step at all.
     */
    public static final int VERSION = 2_05_02_00;
    /**
     * Step thresholds: a block in onUpgrade runs when the stored version is strictly below its
     * constant. For example, upgrading from 20 runs the blocks for 21, 22, 25 and every later
     * threshold.
     */
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;
    private static final int VERSION_5 = 5;
    private static final int VERSION_6 = 6;
    private static final int VERSION_7 = 7;
    private static final int VERSION_8 = 8;
    private static final int VERSION_9 = 9;
    private static final int VERSION_10 = 10;
    private static final int VERSION_11 = 11;
    private static final int VERSION_12 = 12;
    private static final int VERSION_13 = 13;
    private static final int VERSION_14 = 14;
    private static final int VERSION_15 = 15;
    private static final int VERSION_16 = 16;
    private static final int VERSION_17 = 17;
    private static final int VERSION_18 = 18;
    private static final int VERSION_19 = 19;
    private static final int VERSION_20 = 20;
    private static final int VERSION_21 = 21;
    private static final int VERSION_22 = 22;
    private static final int VERSION_23 = 23;
    private static final int VERSION_24 = 24;
    private static final int VERSION_25 = 25;
    private static final int VERSION_26 = 26;
    private static final int VERSION_27 = 27;
    private static final int VERSION_28 = 28;
    private static final int VERSION_29 = 29;
    private static final int VERSION_30 = 30;
    private static final int VERSION_31 = 31;

    /**
     * Date pattern with six fractional-second digits, which is microsecond precision.
     */
    public static final String DATE_STRING_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSSSS";

    /**
     * Log tag used by onCreate when table creation fails.
     */
    private static final String TAG = OrmLiteOpenHelper.class.getName();
    /**
     * Cached DAOs: each is built on first use by its getter and reset to null by close. Only the
     * four title and genre DAOs also turn on ORMLite's object cache.
     */
    private Dao<WebtoonTitle, Integer> titleDao;
    private Dao<DayTitle, Integer> dayTitleDao;
    private Dao<GenreTitle, Integer> genreTitleDao;
    private Dao<GenreOld, String> genreDao;

    private Dao<EpisodeOld, String> episodeDao;
    private Dao<ImageInfoOld, Integer> imageInfoDao;
    private Dao<DownloadEpisodeOld, String> downloadEpisodeDao;
    private Dao<RecentEpisode, String> recentEpisodeDao;
    private Dao<GenreStat, String> genreStatDao;
    private Dao<LocalPushHistoryOld, Integer> localPushHistoryDao;
    private Dao<AgeGradeTitleOld, Integer> ageGradeTitleDao;
    private Dao<PromotionSharePreviewInfo, Integer> promotionSharePreviewInfoDao;
    private Dao<FavoriteTitleCache, Integer> favoriteTitleCacheDao;
    private Dao<GenreRankTitle, Integer> genreRankDao;
    private Dao<GenreRankTab, String> genreRankTabDao;
    private Dao<EpisodeAssetOld, Integer> assetDao;
    private Dao<BgmInfoOld, Integer> bgmInfoDao;

    /**
     * Opens DB_NAME at the current VERSION, so SQLiteOpenHelper calls onCreate or onUpgrade on
     * first access as needed.
     */
    public OrmLiteOpenHelper(Context context) {
        this(context, VERSION);
    }

    /**
     * Opens DB_NAME at a version the caller chooses. onUpgrade never reads newVersion, so which
     * steps run depends only on the stored version.
     */
    public OrmLiteOpenHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    /**
     * Test-only variant that also takes the file name, which keeps a test database apart from
     * DB_NAME.
     */
    @VisibleForTesting
    public OrmLiteOpenHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        AppLogger.debug("DB create.");
        try {
            TableUtils.createTable(connectionSource, WebtoonTitle.class);
            TableUtils.createTable(connectionSource, DayTitle.class);
            TableUtils.createTable(connectionSource, GenreTitle.class);
            TableUtils.createTable(connectionSource, GenreOld.class);
            TableUtils.createTable(connectionSource, EpisodeOld.class);
            TableUtils.createTable(connectionSource, DownloadEpisodeOld.class);
            TableUtils.createTable(connectionSource, ImageInfoOld.class);
            TableUtils.createTable(connectionSource, RecentEpisode.class);
            TableUtils.createTable(connectionSource, GenreStat.class);
            TableUtils.createTable(connectionSource, LocalPushHistoryOld.class);
            TableUtils.createTable(connectionSource, AgeGradeTitleOld.class);
            TableUtils.createTable(connectionSource, PromotionSharePreviewInfo.class);
            TableUtils.createTable(connectionSource, FavoriteTitleCache.class);
            TableUtils.createTable(connectionSource, GenreRankTitle.class);
            TableUtils.createTable(connectionSource, GenreRankTab.class);
            TableUtils.createTable(connectionSource, EpisodeAssetOld.class);
            TableUtils.createTable(connectionSource, BgmInfoOld.class);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Applies the schema steps in ascending order, each guarded by a comparison with oldVersion.
     * Example: a database stored at 27 runs the 28, 29, 30 and 31 blocks. These create the
     * EpisodeAssetOld table, add episode and genrecode columns, copy BGM data into BgmInfo and
     * flag the downloads that have it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
        ConnectionSource connectionSource,
        int oldVersion,
        int newVersion) {
        AppLogger.debug("DB update %d -> %d", oldVersion, VERSION);
        // Replaces the raw genrecode table and rebuilds the day and genre title tables. It then
        // backfills DownloadEpisode.episodeSeq from episodeNo so that existing downloads get a
        // sequence value.
        if (oldVersion < VERSION_2) {
            try {
                sqLiteDatabase.execSQL("drop table genrecode");
                TableUtils.dropTable(connectionSource, DayTitle.class, true);
                TableUtils.dropTable(connectionSource, GenreTitle.class, true);
                TableUtils.createTable(connectionSource, GenreOld.class);
                TableUtils.createTable(connectionSource, DayTitle.class);
                TableUtils.createTable(connectionSource, GenreTitle.class);

                getDownloadEpisodeDao().updateRaw("UPDATE 'DownloadEpisode' SET episodeSeq = episodeNo");
            } catch (SQLException e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_3) {
            try {
                // Drops and recreates Title rather than altering it, so any stored title rows are
                // discarded.
                TableUtils.dropTable(connectionSource, WebtoonTitle.class, true);
                TableUtils.createTable(connectionSource, WebtoonTitle.class);
            } catch (SQLException e) {
                AppLogger.error(e);
            }
        }
        // These ALTER statements have no try. A SQLiteException from them is unchecked and
        // propagates out of onUpgrade.
        if (oldVersion < VERSION_4) {
            sqLiteDatabase.execSQL("alter table Episode add bgmDownloadUrl VARCHAR");
            sqLiteDatabase.execSQL("alter table DownloadEpisode add bgmDownloadUrl VARCHAR");
            sqLiteDatabase.execSQL("alter table DownloadEpisode add bgmPath VARCHAR");
        }
        if (oldVersion < VERSION_5) {
            sqLiteDatabase.execSQL("alter table DownloadEpisode add bgmPlayImageUrl VARCHAR");
            sqLiteDatabase.execSQL("alter table DownloadEpisode add bgmPlaySortOrder INTEGER");
        }
        // Rebuilds the four title and genre tables from their current mappings. Because of the
        // else branch, thumbnailIpad is added to Title only for stored versions 6 to 8; versions
        // below 6 have just had Title recreated here.
        if (oldVersion < VERSION_6) {
            try {
                TableUtils.dropTable(connectionSource, WebtoonTitle.class, true);
                TableUtils.dropTable(connectionSource, GenreOld.class, true);
                TableUtils.dropTable(connectionSource, DayTitle.class, true);
                TableUtils.dropTable(connectionSource, GenreTitle.class, true);

                TableUtils.createTable(connectionSource, WebtoonTitle.class);
                TableUtils.createTable(connectionSource, GenreOld.class);
                TableUtils.createTable(connectionSource, DayTitle.class);
                TableUtils.createTable(connectionSource, GenreTitle.class);
            } catch (SQLException e) {
                AppLogger.error(e);
            }
        } else if (oldVersion < VERSION_9) {
            sqLiteDatabase.execSQL("alter table Title add thumbnailIpad VARCHAR");
        }
        if (oldVersion < VERSION_7) {
            // Adds titleType to both tables but backfills only RecentEpisode here. Null titleType
            // values in Episode are set by the version-8 step, which also runs for any database
            // below 7.
            sqLiteDatabase.execSQL("alter table Episode add titleType VARCHAR");
            sqLiteDatabase.execSQL("alter table RecentEpisode add titleType VARCHAR");
            try {
                // Sets titleType to WEBTOON on every row where it is still null, that is, on rows
                // written before the column existed.
                UpdateBuilder<RecentEpisode, String> updateBuilder = getRecentEpisodeDao().updateBuilder();
                updateBuilder.where().isNull("titleType");
                updateBuilder.updateColumnValue("titleType", TitleType.WEBTOON.name());
                getRecentEpisodeDao().update(updateBuilder.prepare());
            } catch (SQLException e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_8) {
            try {
                UpdateBuilder<EpisodeOld, String> updateBuilder = getEpisodeDao().updateBuilder();
                updateBuilder.where().isNull("titleType");
                updateBuilder.updateColumnValue("titleType", TitleType.WEBTOON.name());
                getEpisodeDao().update(updateBuilder.prepare());
            } catch (SQLException e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_9) {
            // Rebuilds RecentEpisode. The old table is renamed aside, which frees the
            // RecentEpisode name for the table doMigrationToV9 creates and fills from the copy;
            // the copy is then dropped. The ALTERs here have no try, so a failure leaves
            // onUpgrade.
            sqLiteDatabase.execSQL("alter table RecentEpisode add genreCode VARCHAR");

            // copy and create new RecentEpisode table
            sqLiteDatabase.execSQL("alter table RecentEpisode rename to TempRecentEpisode");
            doMigrationToV9(sqLiteDatabase);
            sqLiteDatabase.execSQL("drop table TempRecentEpisode");

            // Episode.languageCode, teamVersion 추가
            sqLiteDatabase.execSQL("alter table Episode add languageCode VARCHAR");
            sqLiteDatabase.execSQL("alter table Episode add teamVersion INTEGER");

            try {
                // The GenreStat table first appears at this step.
                TableUtils.createTable(connectionSource, GenreStat.class);
            } catch (SQLException e) {
                AppLogger.error(e);
            }
        }

        // finish the v9 migration if TempRecentEpisode was left behind
        if (oldVersion == VERSION_9) {

            try {
                // Looks the table up in sqlite_master. A count above zero means the earlier copy
                // and drop did not finish, so both are repeated. The cursor is closed in finally
                // even if the migration throws.
                Cursor c = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='TempRecentEpisode'", null);
                try {
                    if (0 < c.getCount()) {
                        doMigrationToV9(sqLiteDatabase);
                        sqLiteDatabase.execSQL("drop table TempRecentEpisode");
                    }
                } finally {
                    c.close();
                }
            } catch (SQLiteException e) {
                AppLogger.error(e);
            }
        }

        if (oldVersion < VERSION_11) {
            // All four ALTERs share one try, so a failure skips the remaining ones in this block.
            // Existing download rows receive SCROLL for viewer.
            try {
                // added a column “viewer VARCHAR” to DownloadEpisode table
                sqLiteDatabase.execSQL("alter table DownloadEpisode add viewer VARCHAR DEFAULT 'SCROLL'");
                // added a column "genreCode VARCHAR" to DownloadEpisode table
                sqLiteDatabase.execSQL("alter table DownloadEpisode add genreCode VARCHAR");
                // added a column "creatorNote VARCHAR" to DownloadEpisode table
                sqLiteDatabase.execSQL("alter table DownloadEpisode add creatorNote VARCHAR");

                // added a column "cutId VARCHAR" to ImageInfo table
                sqLiteDatabase.execSQL("alter table ImageInfo add cutId VARCHAR");

            } catch (SQLiteException e) {
                AppLogger.error(e);
            }
        }

        if (oldVersion < VERSION_12) {
            try {
                // "wideThumbnail" field 추가
                sqLiteDatabase.execSQL("alter table Title add wideThumbnail VARCHAR");

            } catch (SQLiteException e) {
                AppLogger.error(e);
            }
        }

        if (oldVersion < VERSION_13) {
            try {
                // readTime has no default, so existing Episode rows hold NULL in it.
                sqLiteDatabase.execSQL("alter table Episode add readTime DATE");

            } catch (SQLiteException e) {
                AppLogger.error(e);
            }
        }

        if (oldVersion < VERSION_14) {
            // One try covers all three ALTERs; if one fails, the rest of this block is skipped.
            try {
                // added a column “documentUrl VARCHAR” to DownloadEpisode table
                sqLiteDatabase.execSQL("alter table DownloadEpisode add documentUrl VARCHAR");

                // added a column "motionSoundJson VARCHAR" to DownloadEpisode table
                sqLiteDatabase.execSQL("alter table DownloadEpisode add motionSoundJson VARCHAR");

                // added a column "motionImageRuleJson VARCHAR" to DownloadEpisode table
                sqLiteDatabase.execSQL("alter table DownloadEpisode add motionImageRuleJson VARCHAR");

            } catch (SQLiteException e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_15) {
            // Catching Exception here covers both ORMLite's SQLException and SQLite's unchecked
            // SQLiteException.
            try {
                TableUtils.createTable(connectionSource, LocalPushHistoryOld.class);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }

        if (oldVersion < VERSION_16) {
            // The table creation and the four ALTERs share one try, so if createTable fails, every
            // ALTER after it is skipped.
            try {
                TableUtils.createTable(connectionSource, AgeGradeTitleOld.class);
                sqLiteDatabase.execSQL("alter table RecentEpisode add lastReadPosition INTEGER");
                sqLiteDatabase.execSQL("alter table Title add ageGradeNotice INTEGER");
                sqLiteDatabase.execSQL("alter table Title add readCount BIGINT");
                sqLiteDatabase.execSQL("alter table Title add favoriteCount BIGINT");

            } catch (Exception e) {
                AppLogger.error(e);
            }
        }

        if (oldVersion < VERSION_17) {
            try {
                // Deletes every row of the age-grade table created at step 16 but keeps its
                // structure.
                TableUtils.clearTable(connectionSource, AgeGradeTitleOld.class);

            } catch (SQLException e) {
                AppLogger.error(e);
            }
        }

        if (oldVersion < VERSION_18) {
            try {
                sqLiteDatabase.execSQL("alter table Title add challengeTitleNo INTEGER");

            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_19) {
            try {
                // Existing age-grade rows receive WEBTOON as their titleType.
                sqLiteDatabase.execSQL("alter table AgeGradeTitle add titleType STRING DEFAULT 'WEBTOON'");
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_20) {
            try {
                TableUtils.createTable(connectionSource, PromotionSharePreviewInfo.class);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_21) {
            try {
                sqLiteDatabase.execSQL("alter table Title add likeitCount INTEGER DEFAULT 0");
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_22) {
            try {
                sqLiteDatabase.execSQL("alter table DownloadEpisode add fileStatus INTEGER DEFAULT 0");
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_25) {
            // The default is the language code read from preferences at upgrade time and
            // concatenated into each statement. Every existing row in the three tables is
            // therefore tagged with that one language; a stored code of en yields DEFAULT 'en'.
            try {
                String lang = ApplicationPreferences.getInstance().getLanguageCode();
                sqLiteDatabase.execSQL("alter table RecentEpisode add language VARCHAR DEFAULT '" + lang + "'");
                sqLiteDatabase.execSQL("alter table GenreStat add language VARCHAR DEFAULT '" + lang + "'");
                sqLiteDatabase.execSQL("alter table Episode add language VARCHAR DEFAULT '" + lang + "'");

            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_26) {
            try {
                // Creates FavoriteTitleCache, then adds titleNo_fk and copies each row's titleNo
                // into it. The UPDATE must follow the ALTER, and rows that get no explicit value
                // default to 0.
                TableUtils.createTable(connectionSource, FavoriteTitleCache.class);
                sqLiteDatabase.execSQL("ALTER TABLE RecentEpisode ADD titleNo_fk INTEGER DEFAULT 0");
                sqLiteDatabase.execSQL("UPDATE RecentEpisode SET titleNo_fk = titleNo");
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_27) {
            try {
                // Each DROP has its own try, so a table that cannot be dropped only logs an error.
                // It skips neither the other drops nor the re-visitor count that follows.
                TableUtils.createTable(connectionSource, GenreRankTitle.class);
                TableUtils.createTable(connectionSource, GenreRankTab.class);

                try {
                    sqLiteDatabase.execSQL("drop table RankTitle");
                } catch (Exception e) {
                    AppLogger.error(e);
                }

                try {
                    sqLiteDatabase.execSQL("drop table card_home_episode");
                } catch (Exception e) {
                    AppLogger.error(e);
                }

                try {
                    sqLiteDatabase.execSQL("drop table temp_challenge_tab_title");
                } catch (Exception e) {
                    AppLogger.error(e);
                }

                // Stores the current Episode row count in preferences.
                checkReVisitorIfNeed(getEpisodeDao());
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_28) {
            try {
                TableUtils.createTable(connectionSource, EpisodeAssetOld.class);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
        if (oldVersion < VERSION_29) {
            // The two ALTERs run independently and log failures as warnings, so a failure in one
            // does not stop the other.
            try {
                sqLiteDatabase.execSQL("alter table episode add userReadCount INTEGER DEFAULT 0");
            } catch (Exception e) {
                AppLogger.warn(e);
            }

            try {
                sqLiteDatabase.execSQL("alter table genrecode add iconImage STRING");
            } catch (Exception e) {
                AppLogger.warn(e);
            }
        }
        if (oldVersion < VERSION_30) {
            // doMigrationToV30 runs even if the table creation or the ALTER failed. It has its own
            // catch, so a missing BgmInfo table only logs a warning.
            try {
                TableUtils.createTable(connectionSource, BgmInfoOld.class);
            } catch (Exception e) {
                AppLogger.warn(e);
            }

            try {
                sqLiteDatabase.execSQL("alter table DownloadEpisode add bgmEffectType VARCHAR");
            } catch (Exception e) {
                AppLogger.warn(e);
            }

            doMigrationToV30(sqLiteDatabase);
        }
        if (oldVersion < VERSION_31) {
            // The flag column must exist before doMigrationToV31 sets it. For databases older than
            // 30, the flag relies on the BgmInfo rows copied by the step-30 migration.
            try {
                sqLiteDatabase.execSQL("alter table DownloadEpisode add hasDownloadedBgm SMALLINT DEFAULT 0");
            } catch (Exception e) {
                AppLogger.warn(e);
            }

            doMigrationToV31(sqLiteDatabase);
        }
    }

    /**
     * Counts Episode rows and stores the count, narrowed to int, as the re-visitor episode count
     * in preferences. If the query fails, the error is logged and nothing is stored.
     */
    private void checkReVisitorIfNeed(Dao<EpisodeOld, String> episodeDao) {
        try {
            long nCount = episodeDao.countOf();
            ApplicationPreferences.getInstance().setReVisitorEpisodeCount((int) nCount);
        } catch (SQLException e) {
            AppLogger.error(e);
        }
    }

    /**
     * Creates RecentEpisode from its current mapping and copies every row of TempRecentEpisode
     * into it. id is filled from titleNo, so a row with titleNo 42 gets id 42; languageCode and
     * teamVersion are written as NULL. TempRecentEpisode must exist when this runs, and the
     * callers drop it afterwards.
     */
    private void doMigrationToV9(SQLiteDatabase sqLiteDatabase) {
        try {
            // Uses the superclass's connection source field, since this method receives only the
            // raw database.
            TableUtils.createTable(connectionSource, RecentEpisode.class);

            String sqlInsertStmt = "insert into RecentEpisode ( " +
                "id" + ", " +
                "titleNo, episodeNo, readDate, episodeTitle, episodeSeq, titleName, titleThumbnail, " +
                "pictureAuthorName, writingAuthorName, titleType, genreCode" + ", " +
                "languageCode, teamVersion" +
                ") select " +
                "titleNo" + ", " +
                "titleNo, episodeNo, readDate, episodeTitle, episodeSeq, titleName, titleThumbnail, " +
                "pictureAuthorName, writingAuthorName, titleType, genreCode" + ", " +
                "NULL, NULL" +
                " from TempRecentEpisode";
            sqLiteDatabase.execSQL(sqlInsertStmt);
        } catch (SQLException e) {
            AppLogger.error(e);
        }
    }

    /**
     * Copies BGM details from each DownloadEpisode row with a non-empty bgmPath into BgmInfo.
     * episodeId is built as titleNo, a slash and episodeNo, so titleNo 12 and episodeNo 5 give
     * 12/5. bgmStopSortOrder takes the row's imageCount. Rows whose bgmPath is NULL or empty are
     * skipped, and any failure is logged as a warning.
     */
    private void doMigrationToV30(SQLiteDatabase database) {
        try {
            StringBuilder insertClauseSb = new StringBuilder();
            insertClauseSb
                .append("insert into BgmInfo ( ")
                .append("episodeId").append(", ")
                .append("bgmDownloadUrl, bgmPlaySortOrder, bgmStopSortOrder, bgmPath").append(" ) ")
                .append("select ")
                .append("titleNo || '/' || episodeNo").append(", ") // NOTE: for identifying Title and episode
                .append("bgmDownloadUrl, bgmPlaySortOrder, imageCount, bgmPath") // NOTE: bgmStopSortOrder = (bgm 있는)download ep 의 imageCount(이미지 총 개수)
                .append(" ")
                .append("from DownloadEpisode WHERE bgmPath IS NOT NULL AND bgmPath !=''");

            database.execSQL(insertClauseSb.toString());

        } catch (Exception e) {
            AppLogger.warn(e);
        }
    }

    /**
     * Sets hasDownloadedBgm to 1 on each DownloadEpisode whose id equals some BgmInfo.episodeId.
     * All other rows keep the default of 0 added at step 31, and any failure is logged as a
     * warning.
     */
    private void doMigrationToV31(SQLiteDatabase database) {
        try {
            StringBuilder sb = new StringBuilder();
            sb
                .append("UPDATE DownloadEpisode ")
                .append("SET hasDownloadedBgm = 1 ")
                .append("WHERE EXISTS (SELECT bgmPath FROM BgmInfo WHERE BgmInfo.episodeId = DownloadEpisode.id)")
            ;
            database.execSQL(sb.toString());

        } catch (Exception e) {
            AppLogger.warn(e);
        }
    }

    @Override
    public void close() {
        super.close();
        //  아래는 각 테이블 타입에 대한 data access object 객체임.
        titleDao = null;
        dayTitleDao = null;
        genreTitleDao = null;
        genreDao = null;

        episodeDao = null;
        imageInfoDao = null;
        downloadEpisodeDao = null;
        recentEpisodeDao = null;
        genreStatDao = null;
        localPushHistoryDao = null;
        ageGradeTitleDao = null;
        promotionSharePreviewInfoDao = null;
        favoriteTitleCacheDao = null;

        genreRankDao = null;
        genreRankTabDao = null;
        assetDao = null;
        bgmInfoDao = null;
    }

    /**
     * Deletes all rows from the title, day-title, genre-title, genre list, favorite cache and
     * genre-rank tables in one transaction, so a failure rolls all of them back. The error is then
     * logged and not rethrown. Episode, download, recent-episode and the other tables are left
     * untouched.
     */
    public void deleteContentData() {
        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    getTitleDao().deleteBuilder().delete();
                    getDayTitleDao().deleteBuilder().delete();
                    getGenreTitleDao().deleteBuilder().delete();
                    // The genre list is cleared through DatabaseDualRWHelper, which receives this
                    // helper, rather than through getGenreDao.
                    DatabaseDualRWHelper.GenreListRequest.deleteAll(OrmLiteOpenHelper.this);
                    getFavoriteTitleCacheDao().deleteBuilder().delete();
                    getGenreRankTabDao().deleteBuilder().delete();
                    getGenreRankDao().deleteBuilder().delete();
                    return null;
                }
            });
        } catch (SQLException e) {
            AppLogger.error(e);
        }
    }

    /**
     * Builds the DAO once and turns on ORMLite's object cache, so repeated lookups of the same id
     * return the same instance until close resets the field.
     */
    public Dao<WebtoonTitle, Integer> getTitleDao() throws SQLException {
        if (titleDao == null) {
            titleDao = getDao(WebtoonTitle.class);
            titleDao.setObjectCache(true);
        }
        return titleDao;
    }

    /**
     * Same lazy pattern as getTitleDao, with the object cache enabled.
     */
    public Dao<DayTitle, Integer> getDayTitleDao() throws SQLException {
        if (dayTitleDao == null) {
            dayTitleDao = getDao(DayTitle.class);
            dayTitleDao.setObjectCache(true);
        }
        return dayTitleDao;
    }

    /**
     * Same lazy pattern as getTitleDao, with the object cache enabled.
     */
    public Dao<GenreTitle, Integer> getGenreTitleDao() throws SQLException {
        if (genreTitleDao == null) {
            genreTitleDao = getDao(GenreTitle.class);
            genreTitleDao.setObjectCache(true);
        }
        return genreTitleDao;
    }

    /**
     * Same lazy pattern as getTitleDao, with the object cache enabled.
     */
    public Dao<GenreOld, String> getGenreDao() throws SQLException {
        if (genreDao == null) {
            genreDao = getDao(GenreOld.class);
            genreDao.setObjectCache(true);
        }
        return genreDao;
    }

    /**
     * Built lazily on the first call, with no object cache. onUpgrade also calls it during steps 8
     * and 27, so it can be created while an upgrade is still running.
     */
    public Dao<EpisodeOld, String> getEpisodeDao() throws SQLException {
        if (episodeDao == null) {
            episodeDao = getDao(EpisodeOld.class);
        }
        return episodeDao;
    }

    public Dao<ImageInfoOld, Integer> getImageInfoDao() throws SQLException {
        if (imageInfoDao == null) {
            imageInfoDao = getDao(ImageInfoOld.class);
        }
        return imageInfoDao;
    }

    /**
     * Also called from the step-2 migration to run the raw episodeSeq backfill.
     */
    public Dao<DownloadEpisodeOld, String> getDownloadEpisodeDao() throws SQLException {
        if (downloadEpisodeDao == null) {
            downloadEpisodeDao = getDao(DownloadEpisodeOld.class);
        }
        return downloadEpisodeDao;
    }

    /**
     * Used by the step-7 backfill as well as by normal callers; no object cache.
     */
    public Dao<RecentEpisode, String> getRecentEpisodeDao() throws SQLException {
        if (recentEpisodeDao == null) {
            recentEpisodeDao = getDao(RecentEpisode.class);
        }
        return recentEpisodeDao;
    }

    public Dao<GenreStat, String> getGenreStatDao() throws SQLException {
        if (genreStatDao == null) {
            genreStatDao = getDao(GenreStat.class);
        }
        return genreStatDao;
    }

    /**
     * Built lazily with no object cache, like the other non-title DAOs below.
     */
    public Dao<LocalPushHistoryOld, Integer> getLocalPushHistoryDao() throws SQLException {
        if (localPushHistoryDao == null) {
            localPushHistoryDao = getDao(LocalPushHistoryOld.class);
        }
        return localPushHistoryDao;
    }

    public Dao<AgeGradeTitleOld, Integer> getAgeGradeTitleDao() throws SQLException {
        if (ageGradeTitleDao == null) {
            ageGradeTitleDao = getDao(AgeGradeTitleOld.class);
        }
        return ageGradeTitleDao;
    }

    public Dao<PromotionSharePreviewInfo, Integer> getPromotionSharePreviewInfoDao() throws SQLException {
        if (promotionSharePreviewInfoDao == null) {
            promotionSharePreviewInfoDao = getDao(PromotionSharePreviewInfo.class);
        }
        return promotionSharePreviewInfoDao;
    }

    /**
     * Its table is among those emptied by deleteContentData.
     */
    public Dao<FavoriteTitleCache, Integer> getFavoriteTitleCacheDao() throws SQLException {
        if (favoriteTitleCacheDao == null) {
            favoriteTitleCacheDao = getDao(FavoriteTitleCache.class);
        }
        return favoriteTitleCacheDao;
    }

    /**
     * Its table is also emptied by deleteContentData, after the rank tab table.
     */
    public Dao<GenreRankTitle, Integer> getGenreRankDao() throws SQLException {
        if (genreRankDao == null) {
            genreRankDao = getDao(GenreRankTitle.class);
        }
        return genreRankDao;
    }

    public Dao<GenreRankTab, String> getGenreRankTabDao() throws SQLException {
        if (genreRankTabDao == null) {
            genreRankTabDao = getDao(GenreRankTab.class);
        }
        return genreRankTabDao;
    }

    public Dao<EpisodeAssetOld, Integer> getAssetDao() throws SQLException {
        if (assetDao == null) {
            assetDao = getDao(EpisodeAssetOld.class);
        }
        return assetDao;
    }

    /**
     * Built lazily; its table is created at step 30 and filled by doMigrationToV30 for databases
     * upgraded from below 30.
     */
    public Dao<BgmInfoOld, Integer> getBgmInfoDao() throws SQLException {
        if (bgmInfoDao == null) {
            bgmInfoDao = getDao(BgmInfoOld.class);
        }
        return bgmInfoDao;
    }
}
