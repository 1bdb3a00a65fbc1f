/*
 * Keeps a dictionary app's saved words in one SQLite database: favorites filed into folders,
 * recent lookups, per-word notes, translated texts and the folder list. Each instance opens a
 * writable connection in its constructor, which first runs onCreate or onUpgrade, and methods then
 * work through the db field until closeDb sets it to null, after which they return empty defaults.
 * Database work is serialized by locking the interned DIC_DB_NEW string, so that lock is shared by
 * every instance. Two static caches sit in front of the tables: folderCache, reloaded whenever a
 * folder is written, and recentCache, a dot-prefixed copy of recent rows that addRecentToCache
 * keeps newest first.
 */
package app.dictionary.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chat.AppUtils;
import app.text.StringUtils;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.Collections;

// SQLite helper for dictionary features: favorites, recent searches, notes,
// translated texts and folders, stored in ServerZip.db.
public class DictionaryDbHelper extends SQLiteOpenHelper {
  /**
   * Serves both as the log tag and as the lock object; as a compile-time constant string it is
   * interned, so every instance locks the same object.
   */
  private static final String DIC_DB_NEW = "DicDBNew";
  private static final String DATABASE_NAME = "ServerZip.db";
  /**
   * Raising this number makes the next open run onUpgrade with the stored version as oldVersion.
   */
  private static final Integer DATABASE_VERSION = 8;
  private static final String TABLE_FAV = "favorite_tbl";
  private static final String TABLE_NOTE = "note_tbl";
  private static final String TABLE_FOLDER = "folder_tbl";
  private static final String TABLE_RECENT = "recent_tbl";
  private static final String SHAREDPRE_RECENT = "recent_tbl";
  private static final String TABLE_TRANSLATE_TEXT = "translate_text_tbl";

  /**
   * Shared by all instances; null means not loaded yet. loadFolders fills it on first use and
   * upsertFolder replaces it after every folder write.
   */
  public static ArrayList<FolderEntry> folderCache = null;
  /**
   * getRecentSearches hands out this list itself, not a copy, so callers see later changes made by
   * addRecentToCache.
   */
  public static ArrayList<WordEntrySearch> recentCache = null;

  public Context context;
  public SQLiteDatabase db = null;
  /**
   * Set by onCreate during getWritableDatabase and recomputed by onUpgrade; the constructor reads
   * it to decide whether to seed the default folders.
   */
  public boolean created = false;

  /**
   * Static synchronized, so it locks the class object rather than DIC_DB_NEW. On the first call it
   * opens a temporary helper, reads all folders ordered by weight and closes it; later calls skip
   * the database. The result is a new ArrayList, so callers can reorder or remove items without
   * touching the cache, but it holds the same FolderEntry objects as the cache.
   */
  public static synchronized ArrayList<FolderEntry> loadFolders(Context context) {
    if (folderCache == null) {
      DictionaryDbHelper dbHelper = new DictionaryDbHelper(context);
      folderCache = dbHelper.getAllFolders();
      dbHelper.closeDb();
    }

    return new ArrayList<>(folderCache);
  }

  /**
   * Linear search of the cached folders; returns null when no folder has that id. Example: with
   * folders 0 and 1 cached, id 5 returns null.
   */
  public static FolderEntry getFolderById(Context context, int id) {
    ArrayList<FolderEntry> list = loadFolders(context);
    for (FolderEntry folderEntry : list) {
      if (id == folderEntry.getId()) {
        return folderEntry;
      }
    }

    return null;
  }

  /**
   * Builds the cache once from the newest recent rows, up to 130 because getRecentEntries adds 10
   * to the 120 asked, then returns the same shared list on every call.
   */
  public static ArrayList<WordEntrySearch> getRecentSearches(Context con) {
    // Cache access locks SHAREDPRE_RECENT, a different monitor from DIC_DB_NEW; opening the helper
    // inside this block still takes DIC_DB_NEW as well.
    synchronized (SHAREDPRE_RECENT) {
      if (recentCache == null) {
        recentCache = new ArrayList<>();
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(con);
        ArrayList<WordEntry> listSearchs = dbHelper.getRecentEntries(120);
        for (WordEntry oldEntry : listSearchs) {
          WordEntrySearch entry = new WordEntrySearch();
          // Entries of type 1 get two leading dots, all others one.
          if (oldEntry.getType() == 1) {
            entry.setWord(".." + oldEntry.getWord());
            entry.setType(1);
          }
          else {
            entry.setWord("." + oldEntry.getWord());
            entry.setType(0);
          }
          entry.setMean(oldEntry.getMean());
          entry.setPro(oldEntry.getPro());
          recentCache.add(entry);
        }
        dbHelper.closeDb();
      }
      return recentCache;
    }
  }

  /**
   * If getWritableDatabase throws, db stays null and every method of this instance returns its
   * empty default.
   */
  public DictionaryDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.context = context;
    // The lock is reentrant, so onCreate and onUpgrade, which take it again inside
    // getWritableDatabase on this same thread, do not block.
    synchronized (DIC_DB_NEW) {
      try {
        db = this.getWritableDatabase();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, DIC_DB_NEW + "\n" + ex.toString(), context);
      }
      // Freshly created database: add the default folders.
      if (created) {
        // After an upgrade, onUpgrade leaves created true only when the folder table has no rows,
        // so existing folders for ids 0 and 1 keep their names and weights.
        upsertFolder(db, 0, context.getString(R.string.folder_main), 0, "", "", "");
        upsertFolder(db, 1, context.getString(R.string.folder_learning), 1, "", "", "");
      }
    }
  }

  /**
   * Every table uses CREATE TABLE IF NOT EXISTS, so onUpgrade can call this to add tables that an
   * older file lacks without touching existing ones. word is UNIQUE in each word table, so there
   * is at most one row per word, and folder ids are not autoincrement but set by the caller.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    synchronized (DIC_DB_NEW) {
      db.execSQL("CREATE TABLE IF NOT EXISTS "
          + TABLE_TRANSLATE_TEXT
          + "(id INTEGER PRIMARY KEY AUTOINCREMENT , word TEXT UNIQUE, mean TEXT, type INTEGER, note TEXT );");
      db.execSQL("CREATE TABLE IF NOT EXISTS "
          + TABLE_FAV
          + "(id INTEGER PRIMARY KEY AUTOINCREMENT , word TEXT UNIQUE, mean TEXT, pro TEXT, type INTEGER, folder_id INTEGER, note TEXT );");
      db.execSQL("CREATE TABLE IF NOT EXISTS "
          + TABLE_RECENT
          + "(id INTEGER PRIMARY KEY AUTOINCREMENT , word TEXT UNIQUE, mean TEXT, pro TEXT, type INTEGER, note TEXT );");
      db.execSQL("CREATE TABLE IF NOT EXISTS "
          + TABLE_NOTE
          + "(id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT UNIQUE, mean TEXT, type INTEGER, note TEXT );");
      db.execSQL("CREATE TABLE IF NOT EXISTS "
          + TABLE_FOLDER
          + "(id INTEGER PRIMARY KEY, name TEXT, mean TEXT, weight INTEGER, des TEXT, note TEXT, other TEXT );");
      created = true;
    }
  }

  /**
   * Creates missing tables first, then adds the columns older schemas lack. An ALTER throws when
   * the column already exists, for example on a table onCreate has just built with the full
   * schema; the exception is caught and logged, but the rest of the statements in that try block
   * are skipped.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    onCreate(db);
    Cursor folders = db.rawQuery("select 1 from " + TABLE_FOLDER + " LIMIT 1", null);
    // onCreate has just set created to true; this replaces it so the default folders are seeded
    // only when the folder table is empty.
    created = folders.getCount() == 0;
    folders.close();
    synchronized (DIC_DB_NEW) {
      // Example: an upgrade from version 4 runs both version-5 blocks, the version-6 block and the
      // pro block.
      if (oldVersion < 5) {
        try {
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN type INTEGER", TABLE_FAV));
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN type INTEGER", TABLE_RECENT));
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN note TEXT", TABLE_FAV));
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN note TEXT", TABLE_RECENT));
        }
        catch (Exception ex) {
          AppUtils.logError(DIC_DB_NEW, "onUpgrade\n" + ex.toString(), context);
        }
        try {
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN mean TEXT", TABLE_FAV));
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN mean TEXT", TABLE_RECENT));
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN mean TEXT", TABLE_NOTE));
        }
        catch (Exception ex) {
          AppUtils.logError(DIC_DB_NEW, "onUpgrade\n" + ex.toString(), context);
        }
      }
      if (oldVersion < 6) {
        try {
          db.execSQL(String.format("ALTER TABLE %s ADD COLUMN folder_id INTEGER", TABLE_FAV));
        }
        catch (Exception ex) {
          AppUtils.logError(DIC_DB_NEW, "onUpgrade\n" + ex.toString(), context);
        }
      }

      // Runs on every upgrade whatever oldVersion is; once pro exists, the duplicate-column error
      // is expected, so only other errors are logged.
      try {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN pro TEXT", TABLE_FAV));
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN pro TEXT", TABLE_RECENT));
      }
      catch (Exception ex) {
        if (!ex.getMessage().contains("duplicate column name")) {
          AppUtils.logError(DIC_DB_NEW, "onUpgrade\n" + ex.toString(), context);
        }
      }
    }
  }

  /**
   * Passes the entry's fields to insertFavorite; the entry's id is not used.
   */
  public long addFavorite(WordEntry p) {
    return insertFavorite(p.getWord(), p.getMean(), p.getPro(), p.getType(), p.getFolder_id());
  }

  /**
   * Returns the new row id when the word is inserted, and -1 when an existing row is updated, the
   * word is rejected, db is closed or the query throws. Example: ("cat", null, null, 4, -9) stores
   * mean "", pro "", type 0 and folder_id 0.
   */
  public long insertFavorite(String word, String mean, String pro, int type, int folderId) {
    if (word == null || word.equals("") || word.equals("error.html")) {
      return -1;
    }
    // Type 4 is stored as 0, the same as in addNote, addTranslateText and addRecent.
    if (type == 4) {
      type = 0;
    }
    // Folder ids -9 and -8 go to folder 0, the folder the constructor seeds with the main-folder
    // name.
    if (folderId == -9 || folderId == -8) {
      folderId = 0;
    }
    ContentValues values = new ContentValues();
    values.put("word", word);
    values.put("mean", mean == null ? "" : mean);
    values.put("pro", pro == null ? "" : pro);
    values.put("type", type);
    values.put("folder_id", folderId);

    long rowID = -1;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return -1;
      }
      try {
        // Update when the word already exists, otherwise insert a new favorite row.
        Cursor cursor = db.rawQuery("select * from " + TABLE_FAV + " where word = ?",
            new String[] { word });
        // word is UNIQUE in this table, so the count is 0 or 1; the update path leaves rowID at
        // -1.
        if (cursor.getCount() == 0) {
          rowID = db.insert(TABLE_FAV, null, values);
        }
        else {
          db.update(TABLE_FAV, values, "word = ?", new String[] { word });
        }
        cursor.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "removeFavoriteEntry\n" + ex.toString(), context);
      }
      return rowID;
    }
  }

  /**
   * Inserts or overwrites the whole folder row with this id, so null des, note or other values are
   * stored as NULL. A null or empty name, or a null db, writes nothing and leaves folderCache as
   * it is.
   */
  public final void upsertFolder(SQLiteDatabase db, int id, String name, int weight, String des, String note, String other) {
    if (name == null || name.equals("")) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("id", id);
    values.put("weight", weight);
    values.put("des", des);
    values.put("note", note);
    values.put("other", other);

    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return;
      }
      try {
        Cursor cursor = db.rawQuery("select * from " + TABLE_FOLDER + " where id = " + id, null);
        if (cursor.getCount() == 0) {
          db.insert(TABLE_FOLDER, null, values);
        }
        else {
          db.update(TABLE_FOLDER, values, "id = " + id, null);
        }
        cursor.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "removeFavoriteEntry\n" + ex.toString(), context);
      }
    }
    // Reloads the cache so loadFolders and getFolderById see the change; this runs outside the
    // class lock that loadFolders holds and swaps the reference in one assignment.
    folderCache = getAllFolders();
  }

  public void saveFolder(FolderEntry newFolder) {
    upsertFolder(db, newFolder.getId(), newFolder.getName(), newFolder.getWeight(), newFolder.getDes(), newFolder.getNote(), newFolder.getOther());
  }

  /**
   * Only changes an existing note row; a word without a row gets nothing, so new notes must go
   * through addNote. A null note is stored as an empty string.
   */
  public void updateNote(String word, String note) {
    if (word == null || word.equals("")) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("word", word);
    values.put("note", note == null ? "" : note);

    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return;
      }
      try {
        db.update(TABLE_NOTE, values, "word = ?", new String[] { word });
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "updateNoteEntry\n" + ex.toString(), context);
      }
    }
  }

  /**
   * A null or empty note returns before the delete, so this method cannot clear a note. Deleting
   * and then inserting gives the word a new, higher id, which puts it first in getAllNotes'
   * id-descending order.
   */
  public void addNote(String word, String note, int type) {
    if (word == null || word.equals("")) {
      return;
    }
    if (note == null || note.equals("")) {
      return;
    }
    if (type == 4) {
      type = 0;
    }

    ContentValues values = new ContentValues();
    values.put("word", word);
    values.put("note", note);
    values.put("type", type);

    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return;
      }
      try {
        // Replace any existing note row for the same word.
        db.delete(TABLE_NOTE, "word = ?", new String[] { word });
        db.insert(TABLE_NOTE, null, values);
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "addNoteEntry\n" + ex.toString(), context);
      }
    }
  }

  /**
   * Returns 0 when the input is rejected or db is closed, otherwise the insert result, which is
   * the new row id or -1; the delete count is overwritten. Example: word " Hello " and translate
   * "hello" trim to strings that are equal ignoring case, so nothing is stored.
   */
  public long addTranslateText(String word, String translate, int type) {
    if (word == null || word.equals("")) {
      return 0;
    }
    if (word.equals("error.html")) {
      return 0;
    }
    if (translate == null || translate.equals("")) {
      return 0;
    }
    word = word.trim();
    translate = translate.trim();
    if (word.equalsIgnoreCase(translate)) {
      return 0;
    }
    if (type == 4) {
      type = 0;
    }

    ContentValues values = new ContentValues();
    values.put("word", word);
    values.put("mean", translate == null ? "" : translate);
    values.put("type", type);

    long rowID = 0;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return 0;
      }
      try {
        rowID = db.delete(TABLE_TRANSLATE_TEXT, "word = ?", new String[] { word });
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "addTranslateTextEntry delete\n" + ex.toString(), context);
      }
      try {
        rowID = db.insert(TABLE_TRANSLATE_TEXT, null, values);
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "addTranslateTextEntry insert\n" + ex.toString(), context);
      }
    }
    return rowID;
  }

  /**
   * Deleting before inserting moves a repeated word to the newest id, so it comes first in
   * getRecentEntries and last in the ascending walk of getNextRecent. Returns the new row id, -1
   * from a failed insert, or 0 when the input is rejected or db is closed.
   */
  public long addRecent(Context con, String word, String mean, String pro, int type) {
    if (word == null || word.equals("")) {
      return 0;
    }
    // An empty mean, or one containing the fixed text checked here, is not recorded;
    // addRecentToCache applies the same filter.
    if (mean.equals("") || mean.contains("contact.elvetra")) {
      return 0;
    }
    if (type == 4) {
      type = 0;
    }

    ContentValues values = new ContentValues();
    values.put("word", word);
    values.put("mean", mean);
    values.put("pro", pro);
    values.put("type", type);

    long rowID = 0;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return 0;
      }
      try {
        rowID = db.delete(TABLE_RECENT, "word = ?", new String[] { word });
        if (db != null) {
          rowID = db.insert(TABLE_RECENT, null, values);
        }
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "addRecentEntry\n" + ex.toString(), con);
      }
    }
    return rowID;
  }

  /**
   * Holds the recent lock while getRecentSearches takes it again, which the reentrant lock allows.
   * Example: word "cat" with type 1 becomes "..cat"; if that string sits at index 3 it is removed
   * and the new entry goes to index 0, so the list stays newest first with no repeats.
   */
  public void addRecentToCache(Context con, String word, String mean, String pro, int type) {
    if (word == null || word.equals("")) {
      return;
    }
    if (mean.equals("") || mean.contains("contact.elvetra")) {
      return;
    }

    // Only the in-memory list changes, and the table is written by addRecent. Type 1 gets two dots
    // and any other type one, as in getRecentSearches, and type 4 is not remapped here.
    synchronized (SHAREDPRE_RECENT) {
      String tmpWord;
      if (type != 1) {
        tmpWord = "." + word;
      }
      else {
        tmpWord = ".." + word;
      }

      // A cache not yet loaded is read from the table, which already holds this word if addRecent
      // ran first; the search below then removes that copy before the new entry goes in front.
      if (recentCache == null) {
        recentCache = getRecentSearches(con);
      }
      int pos = -1;
      for (int i = 0; i < recentCache.size(); i++) {
        WordEntrySearch old = recentCache.get(i);
        if (old.getWord().equals(tmpWord)) {
          pos = i;
          break;
        }
      }
      if (pos > -1) {
        recentCache.remove(pos);
      }
      recentCache.add(0, new WordEntrySearch(tmpWord, mean, pro, type));
    }
  }

  /**
   * Clears each word's note, then copies the note of any note row with the same word; word is
   * unique in the note table, so at most one row matches. All notes are read once up front, and
   * the work grows with words times notes.
   */
  public void attachNotes(ArrayList<FolderEntry> foldersWithWords) {
    ArrayList<WordEntry> noteEntries = getAllNotes();
    for (FolderEntry folderEntry : foldersWithWords) {
      ArrayList<WordEntry> entries = folderEntry.getWordEntries();
      for (WordEntry wordEntry : entries) {
        wordEntry.setNote("");
        for (WordEntry noteEntry : noteEntries) {
          if (noteEntry.getWord().equals(wordEntry.getWord())) {
            wordEntry.setNote(noteEntry.getNote());
          }
        }
      }
    }
  }

  /**
   * Resets every entry's flag before marking, so entries no longer in the favorite table lose it.
   * Each favorite is then compared with every entry of every folder.
   */
  public void markFavoritesInFolders(ArrayList<FolderEntry> foldersWithWords) {
    if (foldersWithWords == null) {
      return;
    }
    ArrayList<WordEntry> fav = getAllFavorites();
    for (FolderEntry folderEntry : foldersWithWords) {
      ArrayList<WordEntry> entries = folderEntry.getWordEntries();
      for (WordEntry wordEntry : entries) {
        wordEntry.setFavorite(false);
      }
    }
    for (WordEntry w : fav) {
      for (FolderEntry f : foldersWithWords) {
        ArrayList<WordEntry> entries = f.getWordEntries();
        for (WordEntry we : entries) {
          if (w.getWord().equals(we.getWord())) {
            we.setFavorite(true);
          }
        }
      }
    }
  }

  /**
   * Returns folders ordered by weight ascending; a column that cannot be read leaves that field at
   * its FolderEntry default instead of dropping the row. An empty list means no folders, a closed
   * db or a failed query.
   */
  public ArrayList<FolderEntry> getAllFolders() {
    ArrayList<FolderEntry> ret = new ArrayList<>();
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return ret;
      }
      try {
        Cursor c = db.rawQuery("select * from " + TABLE_FOLDER + " order by weight", null);
        while (c.moveToNext()) {
          FolderEntry entry = new FolderEntry();
          try {
            entry.setId(c.getInt(c.getColumnIndex("id")));
          } catch (Exception ex) {
          }
          try {
            entry.setWeight(c.getInt(c.getColumnIndex("weight")));
          } catch (Exception ex) {
          }
          try {
            entry.setName(c.getString(c.getColumnIndex("name")));
          } catch (Exception ex) {
          }
          try {
            entry.setDes(c.getString(c.getColumnIndex("des")));
          } catch (Exception ex) {
          }
          try {
            entry.setNote(c.getString(c.getColumnIndex("note")));
          } catch (Exception ex) {
          }
          try {
            entry.setOther(c.getString(c.getColumnIndex("other")));
          } catch (Exception ex) {
          }
          ret.add(entry);
        }
        c.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getAllFolderEntry\n" + ex.toString(), context);
      }
    }
    return ret;
  }

  /**
   * Favorites come newest first and are appended to the folder whose id equals their folder_id, so
   * each folder keeps that order; a favorite whose folder_id matches no folder appears in none.
   * Each placed word also gets cate id 999, the folder id as its lesson id and the DISPLAY_MEAN
   * preference, true when unset, before the folders are sorted by FolderEntry's natural ordering.
   */
  public ArrayList<FolderEntry> getFoldersWithWords() {
    ArrayList<FolderEntry> folderEntries = getAllFolders();
    ArrayList<WordEntry> wordEntries = getAllFavorites();
    SharedPreferences pre = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
    boolean showMan = pre.getBoolean("DISPLAY_MEAN", true);
    for (WordEntry wordEntry : wordEntries) {
      for (FolderEntry folderEntry : folderEntries) {
        if (folderEntry.getId() == wordEntry.getFolder_id()) {
          wordEntry.setShowMean(showMan);
          wordEntry.setCate_id(999);
          wordEntry.setLesson_id(folderEntry.getId());
          wordEntry.setFolder_id(folderEntry.getId());
          ArrayList<WordEntry> entries = folderEntry.getWordEntries();
          entries.add(wordEntry);
        }
      }
    }
    Collections.sort(folderEntries);
    return folderEntries;
  }

  /**
   * Sets the flag on entries whose word is a favorite and clears it on the rest; null or empty
   * input is left alone. The inner loop stops at the first match.
   */
  public void markFavorites(ArrayList<WordEntry> entries) {
    if (entries == null || entries.size() == 0) {
      return;
    }
    ArrayList<WordEntry> fav = getAllFavorites();
    for (WordEntry wordEntry : entries) {
      wordEntry.setFavorite(false);
      for (WordEntry o : fav) {
        if (wordEntry.getWord().equals(o.getWord())) {
          wordEntry.setFavorite(true);
          break;
        }
      }
    }
  }

  /**
   * Deletes by row id rather than by word and returns the number of rows removed, 0 when none
   * matched or db is closed.
   */
  public long removeTranslateText(int id) {
    long rowID = 0;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return 0;
      }
      try {
        rowID = db.delete(TABLE_TRANSLATE_TEXT, String.format("id = %d", id), null);
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "removeTranslateTextEntry\n" + ex.toString(), context);
      }
    }
    return rowID;
  }

  /**
   * A null word returns at once; a word with no favorite row deletes nothing.
   */
  public void removeFavorite(String word) {
    if (word == null) {
      return;
    }
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return;
      }
      try {
        // Delete the favorite row matching the word.
        db.delete(TABLE_FAV, "word = ?", new String[] { word });
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "removeFavoriteEntry\n" + ex.toString(), context);
      }
    }
  }

  /**
   * Reads favorites newest first through readWordEntries with cate id 999, which is the value that
   * makes it read folder_id, and flags each one as a favorite. A failed query leaves the cursor
   * null, which readWordEntries turns into an empty list.
   */
  public ArrayList<WordEntry> getAllFavorites() {
    ArrayList<WordEntry> ret = new ArrayList<>();
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return ret;
      }
      Cursor cursor = null;
      try {
        cursor = db.rawQuery("select * from " + TABLE_FAV + " order by id DESC", null);
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getAllFavoriteEntry\n" + ex.toString(), context);
      }
      ret = readWordEntries(cursor, 999);
      try {
        if (cursor != null) {
          cursor.close();
        }
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getAllFavoriteEntry\n" + ex.toString(), context);
      }
    }
    for (WordEntry wordEntry : ret) {
      wordEntry.setFavorite(true);
    }
    return ret;
  }

  /**
   * Uses cate id -900, so folder_id is not read and stays 0; the note table defines no pro column,
   * so pro stays empty.
   */
  public final ArrayList<WordEntry> getAllNotes() {
    ArrayList<WordEntry> ret = new ArrayList<>();
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return ret;
      }
      Cursor cursor = null;

      try {
        cursor = db.rawQuery("select * from " + TABLE_NOTE + " order by id DESC", null);
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getAllNoteEntry\n" + ex.toString(), context);
      }
      ret = readWordEntries(cursor, -900);
      try {
        if (cursor != null) {
          cursor.close();
        }
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getAllNoteEntry close cursor\n" + ex.toString(), context);
      }
    }
    return ret;
  }

  /**
   * Steps through favorites one at a time in ascending id order: pass 0 for the first, then the id
   * of the entry last returned. Only favorites whose folder exists and whose other value is not
   * '0' qualify; a NULL other also fails the comparison in SQL. Example: qualifying ids 3, 7 and
   * 12 with position 7 give id 12, and position 12 gives null.
   */
  public WordEntry getNextFavorite(int position) {
    WordEntry wordEntry = null;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return null;
      }
      try {
        String sql = "SELECT " +
            TABLE_FAV + ".id as id, " +
            TABLE_FAV + ".word as word, " +
            TABLE_FAV + ".mean as mean, " +
            TABLE_FAV + ".note as note, " +
            TABLE_FAV + ".type as type, " +
            TABLE_FAV + ".folder_id as folder_id" +
            " ";
        sql += " FROM " + TABLE_FAV + " INNER JOIN " + TABLE_FOLDER + " ON " + TABLE_FOLDER + ".id = " + TABLE_FAV + ".folder_id" +
            " AND " + TABLE_FOLDER + ".other <> '0'";
        sql += " WHERE " + TABLE_FAV + ".id > " + position;
        sql += " order by ";
        sql += TABLE_FAV + ".id ASC";
        sql += " LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
          String word = "";
          String mean = "";
          String note = "";
          int id = 0;
          int type = 0;
          int folderId = 0;
          // The entry is created before the word is checked, so a row with an empty word gives a
          // WordEntry with its fields left unset instead of null.
          wordEntry = new WordEntry();
          try {
            id = c.getInt(c.getColumnIndex("id"));
          }
          catch (Exception ex) {
          }
          try {
            word = c.getString(c.getColumnIndex("word"));
            if (word == null) {
              word = "";
            }
          }
          catch (Exception ex) {
          }
          try {
            mean = c.getString(c.getColumnIndex("mean"));
            if (mean == null) {
              mean = "";
            }
          }
          catch (Exception ex) {
          }
          try {
            note = c.getString(c.getColumnIndex("note"));
            if (note == null) {
              note = "";
            }
            // type is read in the same block as note, so a failure reading note also leaves type
            // at 0.
            type = c.getInt(c.getColumnIndex("type"));
          }
          catch (Exception ex) {
          }
          try {
            int colFO = c.getColumnIndex("folder_id");
            if (colFO != -1) {
              folderId = c.getInt(colFO);
            }
          }
          catch (Exception ex) {
          }
          if (!word.equals("")) {
            wordEntry.setId(id);
            wordEntry.setFolder_id(folderId);
            wordEntry.setType(type);
            wordEntry.setWord(word);
            wordEntry.setMean(mean);
            wordEntry.setNote(note);
          }
        }
        c.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getNotifyEntry\n" + ex.toString(), context);
      }
    }
    return wordEntry;
  }

  /**
   * Same stepping as getNextFavorite, over the recent table and with no folder filter; pro and
   * note are not selected.
   */
  public WordEntry getNextRecent(int position) {
    WordEntry wordEntry = null;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return null;
      }
      try {
        String sql;
        sql = "SELECT " +
            TABLE_RECENT + ".id as id, " +
            TABLE_RECENT + ".word as word, " +
            TABLE_RECENT + ".mean as mean, " +
            TABLE_RECENT + ".type as type" +
            " ";
        sql += " FROM " + TABLE_RECENT;
        sql += "  WHERE " + TABLE_RECENT + ".id > " + position;
        sql += " order by ";
        sql += TABLE_RECENT + ".id ASC";
        sql += " LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
          String word = "";
          String mean = "";
          int id = 0;
          int type = 0;
          wordEntry = new WordEntry();
          try {
            id = c.getInt(c.getColumnIndex("id"));
          }
          catch (Exception ex) {
          }
          try {
            word = c.getString(c.getColumnIndex("word"));
            if (word == null) {
              word = "";
            }
          }
          catch (Exception ex) {
          }
          try {
            mean = c.getString(c.getColumnIndex("mean"));
            if (mean == null) {
              mean = "";
            }
          }
          catch (Exception ex) {
          }
          try {
            type = c.getInt(c.getColumnIndex("type"));
          }
          catch (Exception ex) {
          }
          if (!word.equals("")) {
            wordEntry.setId(id);
            wordEntry.setType(type);
            wordEntry.setWord(word);
            wordEntry.setMean(mean);
          }
        }
        c.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getNotifyEntryRecent\n" + ex.toString(), context);
      }
    }
    return wordEntry;
  }

  /**
   * Checks existence with LIMIT 1 instead of reading the row; false also covers a closed db or a
   * failed query.
   */
  @SuppressLint("DefaultLocale")
  public boolean isFavorite(String word) {
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return false;
      }
      boolean ret = false;
      try {
        Cursor cursor = db.rawQuery("select 1 from " + TABLE_FAV + " where word = ? LIMIT 1", new String[] { word });
        if (cursor.getCount() > 0) {
          ret = true;
        }
        cursor.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "isFavorite\n" + ex.toString(), context);
      }
      return ret;
    }
  }

  /**
   * Turns each remaining cursor row into a WordEntry tagged with cateId; only cateId 999 reads
   * folder_id, and other callers get 0. The loop also stops if db becomes null, and the caller
   * must close the cursor.
   */
  public final ArrayList<WordEntry> readWordEntries(Cursor cursor, int cateId) {
    ArrayList<WordEntry> ret = new ArrayList<>();
    if (cursor == null) {
      return ret;
    }
    // Rows without a word are skipped. When a column cannot be read, it and the
    // columns read after it keep their empty defaults.
    try {
      while (db != null && cursor.moveToNext()) {
        WordEntry wordEntry = new WordEntry();
        String word = "";
        String mean = "";
        String note = "";
        String pro = "";
        int id = 0;
        int type = 0;
        int folderId = 0;

        try {
          id = cursor.getInt(cursor.getColumnIndex("id"));
          word = cursor.getString(cursor.getColumnIndex("word"));
          if (word == null) {
            word = "";
          }
          mean = cursor.getString(cursor.getColumnIndex("mean"));
          if (mean == null) {
            mean = "";
          }
          note = cursor.getString(cursor.getColumnIndex("note"));
          if (note == null) {
            note = "";
          }
          type = cursor.getInt(cursor.getColumnIndex("type"));
        }
        catch (Exception ex) {
        }
        try {
          if (cateId == 999) {
            int colFO = cursor.getColumnIndex("folder_id");
            if (colFO != -1) {
              folderId = cursor.getInt(colFO);
            }
          }
        }
        catch (Exception ex) {
        }
        // pro is read in a block of its own, so a table without that column still yields entries.
        try {
          pro = cursor.getString(cursor.getColumnIndex("pro"));
          if (pro == null) {
            pro = "";
          }
        }
        catch (Exception ex) {
        }
        if (!word.equals("")) {
          wordEntry.setId(id);
          wordEntry.setFolder_id(folderId);
          wordEntry.setCate_id(cateId);
          wordEntry.setType(type);
          wordEntry.setWord(word);
          wordEntry.setMean(mean);
          wordEntry.setPro(pro);
          wordEntry.setNote(note);
          ret.add(wordEntry);
        }
      }
    }
    catch (Exception ex) {
      AppUtils.logError(DIC_DB_NEW, StringUtils.appendException(ex, StringUtils.newBuilder("getListEntry\n")), context);
    }

    return ret;
  }

  /**
   * Returns the first matching note, or an empty string when there is no row, the stored note is
   * NULL, db is closed or the query fails.
   */
  @SuppressLint("DefaultLocale")
  public String getNote(String word) {
    String note = "";
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return note;
      }
      try {
        Cursor cursor = db.rawQuery("select note from " + TABLE_NOTE + " where word = ?",
            new String[] { word });
        if (cursor.moveToFirst()) {
          note = cursor.getString(0);
        }
        cursor.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getNote\n" + ex.toString(), context);
      }
      if (note == null) {
        note = "";
      }
    }
    return note;
  }

  /**
   * Fetches limit plus 10 rows, newest first. With the 120 that getRecentSearches passes, at most
   * 130 rows come back, so the trim below runs only for a limit of at least 1500.
   */
  public ArrayList<WordEntry> getRecentEntries(int limit) {
    ArrayList<WordEntry> ret = new ArrayList<>();
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return ret;
      }
      Cursor cursor = null;
      try
      {
        String sql = "select * from " + TABLE_RECENT + " order by id DESC " + " LIMIT " + (limit + 10);
        cursor = db.rawQuery(sql, null);
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getAllRecentEntry\n" + ex.toString(), context);
      }
      ret = readWordEntries(cursor, 998);
      try {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "getAllRecentEntry\n" + ex.toString(), context);
      }
    }
    // Example: with 1510 rows read, index 1500 is the 1501st newest; deleting every id up to and
    // including its id removes that row and all older ones.
    if (ret.size() >= 1510) {
      // Keep only the newest 1500 rows.
      trimTable(TABLE_RECENT, ret.get(1500).getId());
    }
    return ret;
  }

  /**
   * Returns null when the word is not a favorite or db is closed. Otherwise the folder is looked
   * up in the static cache, which may open another helper to load it, and the result is null when
   * no folder has that id.
   */
  public FolderEntry getFavoriteFolder(Context con, String word) {
    Integer folderId = null;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return null;
      }
      try {
        Cursor cursor = db.rawQuery("select folder_id from " + TABLE_FAV + " where word = ?",
            new String[] { word });
        if (cursor.moveToFirst()) {
          folderId = cursor.getInt(0);
        }
        cursor.close();
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "isFavorite\n" + ex.toString(), con);
      }
    }
    return folderId == null ? null : getFolderById(con, folderId);
  }

  /**
   * Afterwards db is null and every method of this instance returns its empty default; nothing
   * reopens it, so further work needs a new helper.
   */
  public void closeDb() {
    synchronized (DIC_DB_NEW) {
      try {
        if (db != null) {
          db.close();
        }
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "closeDatabase\n" + ex.toString(), context);
      }
      db = null;
    }
  }

  /**
   * Returns 0 for an empty table, a closed db or a failed query.
   */
  public int countFavorites() {
    int ret = 0;
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return 0;
      }
      Cursor cursor = null;
      try {
        cursor = db.rawQuery("select count(*) as count from " + TABLE_FAV, null);
        if (cursor.moveToFirst()) {
          ret = cursor.getInt(0);
        }
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "countFavEntry\n" + ex.toString(), context);
      }
      try {
        if (cursor != null) {
          cursor.close();
        }
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "countFavEntry\n" + ex.toString(), context);
      }
    }
    return ret;
  }

  /**
   * Deletes every row whose id is at or below the given id. Because AUTOINCREMENT ids only grow,
   * those are the oldest rows, which is how getRecentEntries keeps the newest ones.
   */
  public final void trimTable(String table, int id) {
    synchronized (DIC_DB_NEW) {
      if (db == null) {
        return;
      }
      try {
        db.delete(table, "id <= " + id, null);
      }
      catch (Exception ex) {
        AppUtils.logError(DIC_DB_NEW, "removeItemList\n" + ex.toString(), context);
      }
    }
  }

}
