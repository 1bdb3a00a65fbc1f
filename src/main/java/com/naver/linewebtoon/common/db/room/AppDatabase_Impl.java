/*
 * Defines the on-device SQLite schema for ten tables and connects it to the Room runtime.
 * createOpenHelper gives Room a delegate that creates or drops the tables, turns on foreign keys
 * and the invalidation tracker each time the file is opened, and checks every table against its
 * expected columns, keys and indices after a migration. createInvalidationTracker lists the same
 * ten tables so observers can be told when they change. clearAllTables empties them all in one
 * transaction and then compacts the file. The DAO getters each create one DAO lazily, bind it to
 * this database and guard its creation with this instance's lock.
 */
package com.naver.linewebtoon.common.db.room;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.naver.linewebtoon.common.db.room.dao.AgeGradeTitleDao;
import com.naver.linewebtoon.common.db.room.dao.AgeGradeTitleDaoImpl;
import com.naver.linewebtoon.common.db.room.dao.EpisodeAssetDao;
import com.naver.linewebtoon.common.db.room.dao.EpisodeAssetDaoImpl;
import com.naver.linewebtoon.common.db.room.dao.EpisodeDao;
import com.naver.linewebtoon.common.db.room.dao.EpisodeDaoImpl;
import com.naver.linewebtoon.common.db.room.dao.GenreDao;
import com.naver.linewebtoon.common.db.room.dao.GenreDaoImpl;
import com.naver.linewebtoon.common.db.room.dao.LocalPushHistoryDao;
import com.naver.linewebtoon.common.db.room.dao.LocalPushHistoryDaoImpl;
import com.naver.linewebtoon.common.db.room.dao.PushHistoryDao;
import com.naver.linewebtoon.common.db.room.dao.PushHistoryDaoImpl;
import com.naver.linewebtoon.common.db.room.dao.ReadRewardDao;
import com.naver.linewebtoon.common.db.room.dao.ReadRewardDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the Room hooks and DAO accessors declared by AppDatabase. mDatabase and mCallbacks,
 * used inside the delegate below, are fields inherited from the Room base class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a thread reading a non-null value on the unlocked fast path in a getter also
  // sees a fully constructed DAO. The same holds for each DAO field below.
  private volatile GenreDao _genreDao;

  private volatile EpisodeDao _episodeDao;

  private volatile AgeGradeTitleDao _ageGradeTitleDao;

  private volatile EpisodeAssetDao _episodeAssetDao;

  private volatile PushHistoryDao _pushHistoryDao;

  private volatile ReadRewardDao _readRewardDao;

  private volatile LocalPushHistoryDao _localPushHistoryDao;

  // Room calls this during database setup. It returns the helper that opens the file and routes
  // create, upgrade and open events through the delegate built here.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer is the schema version reported by the delegate. RoomOpenHelper compares it with
    // the file's stored version to decide whether to create, migrate or just open. The first
    // string passed after the delegate must equal the hash that createAllTables writes into
    // room_master_table, or opening an existing file fails Room's identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2050200) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // DownloadEpisode is keyed by a text id and is the parent table that ImageInfo and BgmInfo
        // point to through their episodeId columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadEpisode` (`id` TEXT NOT NULL, `titleName` TEXT, `titleThumbnailUrl` TEXT, `writingAuthorName` TEXT, `pictureAuthorName` TEXT, `episodeThumbnailUrl` TEXT, `episodeTitle` TEXT, `imageCount` INTEGER NOT NULL, `downloadDate` TEXT, `contentLanguage` TEXT, `deleted` INTEGER NOT NULL, `episodeSeq` INTEGER NOT NULL, `viewer` TEXT, `genreCode` TEXT, `creatorNote` TEXT, `documentUrl` TEXT, `motionSoundJson` TEXT, `motionImageRuleJson` TEXT, `fileStatus` INTEGER NOT NULL, `bgmEffectType` TEXT, `hasDownloadedBgm` INTEGER NOT NULL, `titleNo` INTEGER NOT NULL, `episodeNo` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // ON DELETE CASCADE means that deleting one DownloadEpisode row also removes every
        // ImageInfo row with that episodeId. This only happens while foreign-key enforcement is
        // on, which onOpen sets. An AUTOINCREMENT id is never reused, even after its row is
        // deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `episodeId` TEXT, `sortOrder` INTEGER NOT NULL, `url` TEXT, `fileSize` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `backgroundColor` TEXT, `downloadPath` TEXT, FOREIGN KEY(`episodeId`) REFERENCES `DownloadEpisode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The non-unique index on episodeId serves lookups of an episode's images and the child
        // search SQLite runs when a parent row is deleted.
        _db.execSQL("CREATE  INDEX `index_ImageInfo_episodeId` ON `ImageInfo` (`episodeId`)");
        // BgmInfo has the same foreign-key shape as ImageInfo, so its rows cascade away with their
        // DownloadEpisode.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BgmInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `episodeId` TEXT, `bgmDownloadUrl` TEXT, `bgmPlaySortOrder` INTEGER NOT NULL, `bgmStopSortOrder` INTEGER NOT NULL, `bgmPath` TEXT, FOREIGN KEY(`episodeId`) REFERENCES `DownloadEpisode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_BgmInfo_episodeId` ON `BgmInfo` (`episodeId`)");
        // Episode is keyed by episodeId on its own and has no foreign key to DownloadEpisode, so
        // deleting a download leaves these rows alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Episode` (`episodeTitle` TEXT, `thumbnailImageUrl` TEXT, `likeitCount` INTEGER NOT NULL, `readCount` INTEGER NOT NULL, `exposureDate` TEXT, `read` INTEGER NOT NULL, `episodeSeq` INTEGER NOT NULL, `bgmDownloadUrl` TEXT, `language` TEXT, `readTime` TEXT, `userReadCount` INTEGER NOT NULL, `episodeId` TEXT NOT NULL, `titleNo` INTEGER NOT NULL, `episodeNo` INTEGER NOT NULL, `titleType` TEXT NOT NULL, `languageCode` TEXT, `teamVersion` INTEGER NOT NULL, PRIMARY KEY(`episodeId`))");
        // Nothing in this table makes titleNo and episodeNo unique, so several rows may exist for
        // the same pair, each with its own AUTOINCREMENT id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EpisodeAsset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `titleNo` INTEGER NOT NULL, `episodeNo` INTEGER NOT NULL, `downloadUrl` TEXT, `fileSize` INTEGER NOT NULL, `modifyYmdt` INTEGER NOT NULL)");
        // The column name index is an SQL keyword; the backticks are what let it be used as a
        // column name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Genre` (`code` TEXT NOT NULL, `index` INTEGER NOT NULL, `name` TEXT, `color` TEXT, `iconImage` TEXT, PRIMARY KEY(`code`))");
        // The primary key on titleNo allows at most one AgeGradeTitle row per title.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AgeGradeTitle` (`warningExposure` INTEGER NOT NULL, `titleNo` INTEGER NOT NULL, `titleType` TEXT, PRIMARY KEY(`titleNo`))");
        // LocalPushHistory also holds at most one row per titleNo.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalPushHistory` (`registerDate` TEXT, `titleNo` INTEGER NOT NULL, PRIMARY KEY(`titleNo`))");
        // earnedTimeMillis has no NOT NULL, so it can be stored as null; the other integer columns
        // here must have values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReadRewardEpisode` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `titleNo` INTEGER NOT NULL, `episodeNo` INTEGER NOT NULL, `earnedTimeMillis` INTEGER, `contentLanguage` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushHistory` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the single identity row that RoomOpenHelper reads back to
        // confirm the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 overwrites any earlier row instead of adding a
        // second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e6974a02f55c60fb80ef3dab6c2f7a8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the ten entity tables but not room_master_table. On a destructive migration
        // RoomOpenHelper follows this with createAllTables, which rewrites the identity row.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadEpisode`");
        _db.execSQL("DROP TABLE IF EXISTS `ImageInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `BgmInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Episode`");
        _db.execSQL("DROP TABLE IF EXISTS `EpisodeAsset`");
        _db.execSQL("DROP TABLE IF EXISTS `Genre`");
        _db.execSQL("DROP TABLE IF EXISTS `AgeGradeTitle`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalPushHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `ReadRewardEpisode`");
        _db.execSQL("DROP TABLE IF EXISTS `PushHistory`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered on the builder, so the loop is
        // skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first so that anything a callback does through this database object
        // uses the connection being opened.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection before callbacks run, so observers
        // can be notified of changes to the tracked tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migrations run. None of these ten
        // tables is an FTS table, so onPostMigrate has nothing to restore.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations. For each table it builds the expected TableInfo from the columns,
      // foreign keys and indices in createAllTables, reads the actual TableInfo from the file, and
      // throws IllegalStateException on the first table that differs. So an entity change without
      // a matching migration fails at open instead of corrupting data later.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count: 23 for DownloadEpisode, matching the 23
        // columns created above.
        final HashMap<String, TableInfo.Column> _columnsDownloadEpisode = new HashMap<String, TableInfo.Column>(23);
        // The Column arguments are name, declared type, not-null flag and primary-key position.
        // Here id is TEXT NOT NULL and the first (only) key column; position 0 on the other
        // columns means they are not part of the key.
        _columnsDownloadEpisode.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDownloadEpisode.put("titleName", new TableInfo.Column("titleName", "TEXT", false, 0));
        _columnsDownloadEpisode.put("titleThumbnailUrl", new TableInfo.Column("titleThumbnailUrl", "TEXT", false, 0));
        _columnsDownloadEpisode.put("writingAuthorName", new TableInfo.Column("writingAuthorName", "TEXT", false, 0));
        _columnsDownloadEpisode.put("pictureAuthorName", new TableInfo.Column("pictureAuthorName", "TEXT", false, 0));
        _columnsDownloadEpisode.put("episodeThumbnailUrl", new TableInfo.Column("episodeThumbnailUrl", "TEXT", false, 0));
        _columnsDownloadEpisode.put("episodeTitle", new TableInfo.Column("episodeTitle", "TEXT", false, 0));
        _columnsDownloadEpisode.put("imageCount", new TableInfo.Column("imageCount", "INTEGER", true, 0));
        _columnsDownloadEpisode.put("downloadDate", new TableInfo.Column("downloadDate", "TEXT", false, 0));
        _columnsDownloadEpisode.put("contentLanguage", new TableInfo.Column("contentLanguage", "TEXT", false, 0));
        _columnsDownloadEpisode.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        _columnsDownloadEpisode.put("episodeSeq", new TableInfo.Column("episodeSeq", "INTEGER", true, 0));
        _columnsDownloadEpisode.put("viewer", new TableInfo.Column("viewer", "TEXT", false, 0));
        _columnsDownloadEpisode.put("genreCode", new TableInfo.Column("genreCode", "TEXT", false, 0));
        _columnsDownloadEpisode.put("creatorNote", new TableInfo.Column("creatorNote", "TEXT", false, 0));
        _columnsDownloadEpisode.put("documentUrl", new TableInfo.Column("documentUrl", "TEXT", false, 0));
        _columnsDownloadEpisode.put("motionSoundJson", new TableInfo.Column("motionSoundJson", "TEXT", false, 0));
        _columnsDownloadEpisode.put("motionImageRuleJson", new TableInfo.Column("motionImageRuleJson", "TEXT", false, 0));
        _columnsDownloadEpisode.put("fileStatus", new TableInfo.Column("fileStatus", "INTEGER", true, 0));
        _columnsDownloadEpisode.put("bgmEffectType", new TableInfo.Column("bgmEffectType", "TEXT", false, 0));
        _columnsDownloadEpisode.put("hasDownloadedBgm", new TableInfo.Column("hasDownloadedBgm", "INTEGER", true, 0));
        _columnsDownloadEpisode.put("titleNo", new TableInfo.Column("titleNo", "INTEGER", true, 0));
        _columnsDownloadEpisode.put("episodeNo", new TableInfo.Column("episodeNo", "INTEGER", true, 0));
        // Empty expected sets mean DownloadEpisode must have no foreign keys and no indices. An
        // index added to the file without changing these sets would make the comparison below
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadEpisode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadEpisode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadEpisode = new TableInfo("DownloadEpisode", _columnsDownloadEpisode, _foreignKeysDownloadEpisode, _indicesDownloadEpisode);
        final TableInfo _existingDownloadEpisode = TableInfo.read(_db, "DownloadEpisode");
        // The message prints both the expected and the found descriptions, so the differing
        // column, key or index can be read straight from the exception.
        if (! _infoDownloadEpisode.equals(_existingDownloadEpisode)) {
          throw new IllegalStateException("Migration didn't properly handle DownloadEpisode(com.naver.linewebtoon.download.model.DownloadEpisode).\n"
                  + " Expected:\n" + _infoDownloadEpisode + "\n"
                  + " Found:\n" + _existingDownloadEpisode);
        }
        final HashMap<String, TableInfo.Column> _columnsImageInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsImageInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsImageInfo.put("episodeId", new TableInfo.Column("episodeId", "TEXT", false, 0));
        _columnsImageInfo.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0));
        _columnsImageInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsImageInfo.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsImageInfo.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsImageInfo.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsImageInfo.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0));
        _columnsImageInfo.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageInfo = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the parent table, the on-delete action, the on-update action, the child
        // columns and the parent columns. This matches ON DELETE CASCADE and ON UPDATE NO ACTION
        // in the CREATE statement.
        _foreignKeysImageInfo.add(new TableInfo.ForeignKey("DownloadEpisode", "CASCADE", "NO ACTION",Arrays.asList("episodeId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesImageInfo = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, as created by the plain CREATE INDEX above.
        _indicesImageInfo.add(new TableInfo.Index("index_ImageInfo_episodeId", false, Arrays.asList("episodeId")));
        final TableInfo _infoImageInfo = new TableInfo("ImageInfo", _columnsImageInfo, _foreignKeysImageInfo, _indicesImageInfo);
        final TableInfo _existingImageInfo = TableInfo.read(_db, "ImageInfo");
        if (! _infoImageInfo.equals(_existingImageInfo)) {
          throw new IllegalStateException("Migration didn't properly handle ImageInfo(com.naver.linewebtoon.episode.viewer.model.ImageInfo).\n"
                  + " Expected:\n" + _infoImageInfo + "\n"
                  + " Found:\n" + _existingImageInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsBgmInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsBgmInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBgmInfo.put("episodeId", new TableInfo.Column("episodeId", "TEXT", false, 0));
        _columnsBgmInfo.put("bgmDownloadUrl", new TableInfo.Column("bgmDownloadUrl", "TEXT", false, 0));
        _columnsBgmInfo.put("bgmPlaySortOrder", new TableInfo.Column("bgmPlaySortOrder", "INTEGER", true, 0));
        _columnsBgmInfo.put("bgmStopSortOrder", new TableInfo.Column("bgmStopSortOrder", "INTEGER", true, 0));
        _columnsBgmInfo.put("bgmPath", new TableInfo.Column("bgmPath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBgmInfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBgmInfo.add(new TableInfo.ForeignKey("DownloadEpisode", "CASCADE", "NO ACTION",Arrays.asList("episodeId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBgmInfo = new HashSet<TableInfo.Index>(1);
        _indicesBgmInfo.add(new TableInfo.Index("index_BgmInfo_episodeId", false, Arrays.asList("episodeId")));
        final TableInfo _infoBgmInfo = new TableInfo("BgmInfo", _columnsBgmInfo, _foreignKeysBgmInfo, _indicesBgmInfo);
        final TableInfo _existingBgmInfo = TableInfo.read(_db, "BgmInfo");
        if (! _infoBgmInfo.equals(_existingBgmInfo)) {
          throw new IllegalStateException("Migration didn't properly handle BgmInfo(com.naver.linewebtoon.episode.viewer.model.BgmInfo).\n"
                  + " Expected:\n" + _infoBgmInfo + "\n"
                  + " Found:\n" + _existingBgmInfo);
        }
        // Episode has 17 columns. Its key is not the first column: episodeId carries primary-key
        // position 1 further down.
        final HashMap<String, TableInfo.Column> _columnsEpisode = new HashMap<String, TableInfo.Column>(17);
        _columnsEpisode.put("episodeTitle", new TableInfo.Column("episodeTitle", "TEXT", false, 0));
        _columnsEpisode.put("thumbnailImageUrl", new TableInfo.Column("thumbnailImageUrl", "TEXT", false, 0));
        _columnsEpisode.put("likeitCount", new TableInfo.Column("likeitCount", "INTEGER", true, 0));
        _columnsEpisode.put("readCount", new TableInfo.Column("readCount", "INTEGER", true, 0));
        _columnsEpisode.put("exposureDate", new TableInfo.Column("exposureDate", "TEXT", false, 0));
        _columnsEpisode.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        _columnsEpisode.put("episodeSeq", new TableInfo.Column("episodeSeq", "INTEGER", true, 0));
        _columnsEpisode.put("bgmDownloadUrl", new TableInfo.Column("bgmDownloadUrl", "TEXT", false, 0));
        _columnsEpisode.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsEpisode.put("readTime", new TableInfo.Column("readTime", "TEXT", false, 0));
        _columnsEpisode.put("userReadCount", new TableInfo.Column("userReadCount", "INTEGER", true, 0));
        // episodeId is TEXT, not null and the sole key column, matching PRIMARY KEY(`episodeId`)
        // in the create statement.
        _columnsEpisode.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 1));
        _columnsEpisode.put("titleNo", new TableInfo.Column("titleNo", "INTEGER", true, 0));
        _columnsEpisode.put("episodeNo", new TableInfo.Column("episodeNo", "INTEGER", true, 0));
        _columnsEpisode.put("titleType", new TableInfo.Column("titleType", "TEXT", true, 0));
        _columnsEpisode.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0));
        _columnsEpisode.put("teamVersion", new TableInfo.Column("teamVersion", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpisode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEpisode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEpisode = new TableInfo("Episode", _columnsEpisode, _foreignKeysEpisode, _indicesEpisode);
        final TableInfo _existingEpisode = TableInfo.read(_db, "Episode");
        if (! _infoEpisode.equals(_existingEpisode)) {
          throw new IllegalStateException("Migration didn't properly handle Episode(com.naver.linewebtoon.episode.list.model.Episode).\n"
                  + " Expected:\n" + _infoEpisode + "\n"
                  + " Found:\n" + _existingEpisode);
        }
        final HashMap<String, TableInfo.Column> _columnsEpisodeAsset = new HashMap<String, TableInfo.Column>(6);
        _columnsEpisodeAsset.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEpisodeAsset.put("titleNo", new TableInfo.Column("titleNo", "INTEGER", true, 0));
        _columnsEpisodeAsset.put("episodeNo", new TableInfo.Column("episodeNo", "INTEGER", true, 0));
        _columnsEpisodeAsset.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0));
        _columnsEpisodeAsset.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsEpisodeAsset.put("modifyYmdt", new TableInfo.Column("modifyYmdt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpisodeAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEpisodeAsset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEpisodeAsset = new TableInfo("EpisodeAsset", _columnsEpisodeAsset, _foreignKeysEpisodeAsset, _indicesEpisodeAsset);
        final TableInfo _existingEpisodeAsset = TableInfo.read(_db, "EpisodeAsset");
        if (! _infoEpisodeAsset.equals(_existingEpisodeAsset)) {
          throw new IllegalStateException("Migration didn't properly handle EpisodeAsset(com.naver.linewebtoon.download.model.EpisodeAsset).\n"
                  + " Expected:\n" + _infoEpisodeAsset + "\n"
                  + " Found:\n" + _existingEpisodeAsset);
        }
        // Genre's key is the text code; the keyword-named index column is checked like any other
        // INTEGER NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsGenre = new HashMap<String, TableInfo.Column>(5);
        _columnsGenre.put("code", new TableInfo.Column("code", "TEXT", true, 1));
        _columnsGenre.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsGenre.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGenre.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsGenre.put("iconImage", new TableInfo.Column("iconImage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenre = new TableInfo("Genre", _columnsGenre, _foreignKeysGenre, _indicesGenre);
        final TableInfo _existingGenre = TableInfo.read(_db, "Genre");
        if (! _infoGenre.equals(_existingGenre)) {
          throw new IllegalStateException("Migration didn't properly handle Genre(com.naver.linewebtoon.title.genre.model.Genre).\n"
                  + " Expected:\n" + _infoGenre + "\n"
                  + " Found:\n" + _existingGenre);
        }
        final HashMap<String, TableInfo.Column> _columnsAgeGradeTitle = new HashMap<String, TableInfo.Column>(3);
        _columnsAgeGradeTitle.put("warningExposure", new TableInfo.Column("warningExposure", "INTEGER", true, 0));
        _columnsAgeGradeTitle.put("titleNo", new TableInfo.Column("titleNo", "INTEGER", true, 1));
        _columnsAgeGradeTitle.put("titleType", new TableInfo.Column("titleType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAgeGradeTitle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAgeGradeTitle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAgeGradeTitle = new TableInfo("AgeGradeTitle", _columnsAgeGradeTitle, _foreignKeysAgeGradeTitle, _indicesAgeGradeTitle);
        final TableInfo _existingAgeGradeTitle = TableInfo.read(_db, "AgeGradeTitle");
        if (! _infoAgeGradeTitle.equals(_existingAgeGradeTitle)) {
          throw new IllegalStateException("Migration didn't properly handle AgeGradeTitle(com.naver.linewebtoon.title.model.AgeGradeTitle).\n"
                  + " Expected:\n" + _infoAgeGradeTitle + "\n"
                  + " Found:\n" + _existingAgeGradeTitle);
        }
        // LocalPushHistory's only required column is the titleNo key; registerDate may be null.
        final HashMap<String, TableInfo.Column> _columnsLocalPushHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsLocalPushHistory.put("registerDate", new TableInfo.Column("registerDate", "TEXT", false, 0));
        _columnsLocalPushHistory.put("titleNo", new TableInfo.Column("titleNo", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalPushHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalPushHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalPushHistory = new TableInfo("LocalPushHistory", _columnsLocalPushHistory, _foreignKeysLocalPushHistory, _indicesLocalPushHistory);
        final TableInfo _existingLocalPushHistory = TableInfo.read(_db, "LocalPushHistory");
        if (! _infoLocalPushHistory.equals(_existingLocalPushHistory)) {
          throw new IllegalStateException("Migration didn't properly handle LocalPushHistory(com.naver.linewebtoon.setting.push.local.model.LocalPushHistory).\n"
                  + " Expected:\n" + _infoLocalPushHistory + "\n"
                  + " Found:\n" + _existingLocalPushHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsReadRewardEpisode = new HashMap<String, TableInfo.Column>(5);
        _columnsReadRewardEpisode.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsReadRewardEpisode.put("titleNo", new TableInfo.Column("titleNo", "INTEGER", true, 0));
        _columnsReadRewardEpisode.put("episodeNo", new TableInfo.Column("episodeNo", "INTEGER", true, 0));
        // The not-null flag is false here to match the nullable earnedTimeMillis column. Making
        // the entity field non-null would need a migration, or this check throws.
        _columnsReadRewardEpisode.put("earnedTimeMillis", new TableInfo.Column("earnedTimeMillis", "INTEGER", false, 0));
        _columnsReadRewardEpisode.put("contentLanguage", new TableInfo.Column("contentLanguage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadRewardEpisode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadRewardEpisode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadRewardEpisode = new TableInfo("ReadRewardEpisode", _columnsReadRewardEpisode, _foreignKeysReadRewardEpisode, _indicesReadRewardEpisode);
        final TableInfo _existingReadRewardEpisode = TableInfo.read(_db, "ReadRewardEpisode");
        if (! _infoReadRewardEpisode.equals(_existingReadRewardEpisode)) {
          throw new IllegalStateException("Migration didn't properly handle ReadRewardEpisode(com.naver.linewebtoon.episode.reward.model.ReadRewardEpisode).\n"
                  + " Expected:\n" + _infoReadRewardEpisode + "\n"
                  + " Found:\n" + _existingReadRewardEpisode);
        }
        // PushHistory has a text id key and a required integer time.
        final HashMap<String, TableInfo.Column> _columnsPushHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsPushHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPushHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushHistory = new TableInfo("PushHistory", _columnsPushHistory, _foreignKeysPushHistory, _indicesPushHistory);
        final TableInfo _existingPushHistory = TableInfo.read(_db, "PushHistory");
        if (! _infoPushHistory.equals(_existingPushHistory)) {
          throw new IllegalStateException("Migration didn't properly handle PushHistory(com.naver.linewebtoon.setting.push.model.PushHistory).\n"
                  + " Expected:\n" + _infoPushHistory + "\n"
                  + " Found:\n" + _existingPushHistory);
        }
      }
    }, "1e6974a02f55c60fb80ef3dab6c2f7a8", "a1fb7dca5ca9ba149dae4724295fa815");
    // Passes the database name and the open callback to the helper configuration, so the create,
    // upgrade and open events of this file reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory held in the Room configuration. This method only builds
    // its configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps mean no FTS shadow tables and no views need extra mapping for change tracking.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the SQL table names exactly, because observers subscribe by these
    // strings and the tracker watches only the tables listed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadEpisode","ImageInfo","BgmInfo","Episode","EpisodeAsset","Genre","AgeGradeTitle","LocalPushHistory","ReadRewardEpisode","PushHistory");
  }

  // Empties every table in one transaction, then checkpoints and compacts the file. It has to run
  // on a writable connection off the main thread.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below can take a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and above, foreign-key checks are deferred inside the transaction. On older
    // versions enforcement is switched off around it instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // All ten deletes share one transaction, so either every table is emptied or, if one delete
      // throws, none are.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring moves foreign-key checks to commit time. Every table is empty by then, so no
        // violation remains. SQLite switches this setting off again at the end of the transaction.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With enforcement on, this delete also cascades into ImageInfo and BgmInfo. The explicit
      // deletes below then clear whatever is left, including rows whose episodeId matches no
      // parent.
      _db.execSQL("DELETE FROM `DownloadEpisode`");
      _db.execSQL("DELETE FROM `ImageInfo`");
      _db.execSQL("DELETE FROM `BgmInfo`");
      _db.execSQL("DELETE FROM `Episode`");
      _db.execSQL("DELETE FROM `EpisodeAsset`");
      _db.execSQL("DELETE FROM `Genre`");
      _db.execSQL("DELETE FROM `AgeGradeTitle`");
      _db.execSQL("DELETE FROM `LocalPushHistory`");
      _db.execSQL("DELETE FROM `ReadRewardEpisode`");
      _db.execSQL("DELETE FROM `PushHistory`");
      // Without this mark, endTransaction rolls back all ten deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete threw, so the transaction is always closed. If it was not marked
      // successful, the deletes are rolled back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Turns enforcement back on for older devices, because the connection would otherwise stay
        // without foreign-key checks after this call.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log into the main file. The query returns a
      // cursor, which is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already held an outer transaction,
      // endTransaction above leaves it open, so the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // This is lazy double-checked creation. The first check avoids locking once the DAO exists. The
  // second check, inside the lock, stops two threads from both creating one. Every getter below
  // follows the same pattern with its own field.

  @Override
  public GenreDao genreDao() {
    // Fast path: once created, the DAO is returned without taking the lock.
    if (_genreDao != null) {
      return _genreDao;
    } else {
      synchronized(this) {
        if(_genreDao == null) {
          // The DAO is built with this database, so its queries go through the open helper and
          // transactions managed here.
          _genreDao = new GenreDaoImpl(this);
        }
        return _genreDao;
      }
    }
  }

  @Override
  public EpisodeDao episodeDao() {
    // Same lazy pattern as genreDao, using the _episodeDao field.
    if (_episodeDao != null) {
      return _episodeDao;
    } else {
      synchronized(this) {
        if(_episodeDao == null) {
          // Created at most once per database instance, so every caller shares the same
          // EpisodeDaoImpl.
          _episodeDao = new EpisodeDaoImpl(this);
        }
        return _episodeDao;
      }
    }
  }

  @Override
  public AgeGradeTitleDao ageGradeTitleDao() {
    // Reads the volatile field without locking; the lock is taken only while _ageGradeTitleDao is
    // still null.
    if (_ageGradeTitleDao != null) {
      return _ageGradeTitleDao;
    } else {
      synchronized(this) {
        if(_ageGradeTitleDao == null) {
          _ageGradeTitleDao = new AgeGradeTitleDaoImpl(this);
        }
        return _ageGradeTitleDao;
      }
    }
  }

  @Override
  public EpisodeAssetDao assetDao() {
    // The accessor is named assetDao, but it caches the EpisodeAssetDao implementation in
    // _episodeAssetDao.
    if (_episodeAssetDao != null) {
      return _episodeAssetDao;
    } else {
      synchronized(this) {
        if(_episodeAssetDao == null) {
          _episodeAssetDao = new EpisodeAssetDaoImpl(this);
        }
        return _episodeAssetDao;
      }
    }
  }

  @Override
  public PushHistoryDao pushHistoryDao() {
    // Returns the shared PushHistoryDao; the first caller pays the cost of construction under the
    // lock.
    if (_pushHistoryDao != null) {
      return _pushHistoryDao;
    } else {
      synchronized(this) {
        if(_pushHistoryDao == null) {
          _pushHistoryDao = new PushHistoryDaoImpl(this);
        }
        return _pushHistoryDao;
      }
    }
  }

  @Override
  public ReadRewardDao readRewardDao() {
    // Lazily creates and caches the ReadRewardDao, bound to this database, with the same double
    // check.
    if (_readRewardDao != null) {
      return _readRewardDao;
    } else {
      synchronized(this) {
        if(_readRewardDao == null) {
          _readRewardDao = new ReadRewardDaoImpl(this);
        }
        return _readRewardDao;
      }
    }
  }

  @Override
  public LocalPushHistoryDao localPushDao() {
    // The accessor is named localPushDao and caches a LocalPushHistoryDaoImpl in
    // _localPushHistoryDao.
    if (_localPushHistoryDao != null) {
      return _localPushHistoryDao;
    } else {
      synchronized(this) {
        if(_localPushHistoryDao == null) {
          // All seven getters lock on this same instance, so one getter's first creation briefly
          // blocks another getter's first creation.
          _localPushHistoryDao = new LocalPushHistoryDaoImpl(this);
        }
        return _localPushHistoryDao;
      }
    }
  }
}
