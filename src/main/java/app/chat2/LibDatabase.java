/*
 * Stores categories, lessons and words in one SQLite file and keeps progress figures for each.
 * Every method that touches the shared database handle locks on the static TAG string, so calls
 * from all instances run one at a time. Word rows are written by saveWord, insertWord and
 * updateWord. countCompleteWordInLesson turns a lesson's word rows into game, speaking and overall
 * percents and stores them through updateLessonEntry, and updateCateProgress averages the stored
 * lesson rows into one category row. Reads turn cursor rows into entry objects, and failures are
 * logged through AppUtils.logError and answered with null, an empty list or -1 instead of being
 * thrown.
 */
package app.chat2;

import app.chat.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvetra.libs.entry.EntryCateLib;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry.EntryProWord;
import com.elvetra.libs.entry.WordEntryBase;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The constructor opens the database at once, so schema creation and upgrades run when the object
 * is built rather than on first use.
 */
public class LibDatabase extends SQLiteOpenHelper {
    /**
     * Open handle used by every query. It stays null when opening failed or after closeDatabase,
     * and each method then skips its database work and returns its empty result.
     */
    public SQLiteDatabase database = null;
    /**
     * Used for error logging and, in countCompleteWordInLesson, for the package name that picks
     * the overall percent formula.
     */
    public Context context;

    public LibDatabase(Context context) {
        super(context, "LibDB.db", null, DATABASE_VERSION);
        this.context = context;

        // TAG is static, so it is already set before this body runs and serves as one lock shared
        // by every instance.
        synchronized (TAG) {
            try {
                // On first open or on a version change, this call runs onCreate or onUpgrade
                // before returning. A full disk is dropped without logging, and any failure leaves
                // database null.
                database = getWritableDatabase();
            } catch (SQLiteFullException e) {
            } catch (Exception e) {
                AppUtils.logError(TAG, "LibDB getWritableDatabase\n" + e.toString(), context);
            }
        }
    }

    /**
     * Serves as both the log tag and the lock object. A string literal is interned, so any code
     * that synchronizes on this same literal shares the lock.
     */
    public static final String TAG = "LibDB";

    // CREATE TABLE

    private static final int DATABASE_VERSION = 7;
    /**
     * Raising DATABASE_VERSION sends an existing file through onUpgrade. Category rows are keyed
     * by id alone, and percent holds the lesson average written by updateCateProgress.
     */
    private static final String SQL_CREATE_CATE = "CREATE TABLE IF NOT EXISTS cate_tbl(time_stamp INTEGER,id INTEGER PRIMARY KEY, name TEXT, local TEXT, num_correct INTEGER DEFAULT 0, star INTEGER DEFAULT 0, percent INTEGER DEFAULT 0, url TEXT, other INTEGER);";
    /**
     * Lesson ids are unique only within a category, so the key is the pair (id, cate_id), which is
     * the pair updateLessonEntry and getLessonEntry match on.
     */
    private static final String SQL_CREATE_LESSON = "CREATE TABLE IF NOT EXISTS lesson_tbl(time_stamp INTEGER,id INTEGER, cate_id INTEGER, name TEXT, local TEXT, num_correct INTEGER DEFAULT 0, star INTEGER DEFAULT 0, percent_game INTEGER DEFAULT 0, percent_speaking INTEGER DEFAULT 0, percent INTEGER DEFAULT 0, total_word INTEGER DEFAULT 0, mp3 TEXT, image TEXT, lesson_type INTEGER, other INTEGER, PRIMARY KEY(id,cate_id) );";
    /**
     * A word is keyed by its text within one lesson of one category, so the same word may appear
     * in several lessons. num_correct and num_incorrect feed the game percent.
     */
    private static final String SQL_CREATE_WORD = "CREATE TABLE IF NOT EXISTS word_tbl(time_stamp INTEGER,lesson_id INTEGER, cate_id INTEGER, name TEXT, local TEXT, pro TEXT, num_correct INTEGER DEFAULT 0, num_incorrect INTEGER DEFAULT 0, num_delta INTEGER DEFAULT 0, star INTEGER DEFAULT 0, mp3 TEXT, image TEXT, word_type INTEGER, other INTEGER, PRIMARY KEY(name,lesson_id,cate_id) );";

    //newFav
    private static final String SQL_CREATE_FAV_WORD = "CREATE TABLE IF NOT EXISTS fav_word_tbl(time_stamp INTEGER,lesson_id INTEGER, cate_id INTEGER, name TEXT, local TEXT, pro TEXT, type TEXT, example TEXT, example_local TEXT, mp3 TEXT, image TEXT, fav_type INTEGER, other INTEGER, PRIMARY KEY(name) );";
    //new note
    private static final String SQL_CREATE_NOTE_WORD = "CREATE TABLE IF NOT EXISTS note_tbl(time_stamp INTEGER,lesson_id INTEGER, cate_id INTEGER, name TEXT, note TEXT, note_type INTEGER, other INTEGER, PRIMARY KEY(name) );";

    /**
     * Runs only when the file does not exist yet, and IF NOT EXISTS makes repeating the statements
     * harmless. The tables here already carry every column that onUpgrade adds.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        if (database == null) return;
        synchronized (TAG) {

            database.execSQL(SQL_CREATE_CATE);
            database.execSQL(SQL_CREATE_LESSON);
            database.execSQL(SQL_CREATE_WORD);
            database.execSQL(SQL_CREATE_FAV_WORD);
            database.execSQL(SQL_CREATE_NOTE_WORD);

        }
    }

    /**
     * Brings an older file up to the current columns. Only a file at version 1 gets the three
     * fav_word_tbl columns. The word and lesson columns are tried on every upgrade, and a
     * duplicate column error is taken to mean the column is already there, so only other errors
     * are logged. For example, going from 5 to 7 skips the first block, and if word_tbl already
     * has num_incorrect it moves straight on to num_delta.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (database == null) return;
        if (oldVersion == 1) {
            synchronized (TAG) {
                try {
                    database.execSQL(String.format("ALTER TABLE %s ADD COLUMN type TEXT", "fav_word_tbl"));
                    database.execSQL(String.format("ALTER TABLE %s ADD COLUMN example TEXT", "fav_word_tbl"));
                    database.execSQL(String.format("ALTER TABLE %s ADD COLUMN example_local TEXT", "fav_word_tbl"));
                } catch (Exception e) {
                    AppUtils.logError(TAG, "onUpgrade\n" + e.toString(), context);
                }
            }
        }
        synchronized (TAG) {
            // Each ALTER has its own try, so a column that already exists does not stop the
            // following ones from being added.
            try {
                database.execSQL(String.format("ALTER TABLE %s ADD COLUMN num_incorrect INTEGER  DEFAULT 0", "word_tbl"));
            } catch (Exception e) {
                if (!e.getMessage().contains("duplicate column")) {
                    AppUtils.logError(TAG, "onUpgrade\n" + e.toString(), context);
                }
            }
            try {
                database.execSQL(String.format("ALTER TABLE %s ADD COLUMN num_delta INTEGER  DEFAULT 0", "word_tbl"));
            } catch (Exception e) {
                if (!e.getMessage().contains("duplicate column")) {
                    AppUtils.logError(TAG, "onUpgrade\n" + e.toString(), context);
                }
            }
            try {
                database.execSQL(String.format("ALTER TABLE %s ADD COLUMN total_word INTEGER  DEFAULT 0", "lesson_tbl"));
            } catch (Exception e) {
                if (!e.getMessage().contains("duplicate column")) {
                    AppUtils.logError(TAG, "onUpgrade\n" + e.toString(), context);
                }
            }

        }


    }

    /**
     * Closes and forgets the handle under the lock. No method here reopens it, so every later call
     * sees null and returns its empty result.
     */
    public void closeDatabase() {
        synchronized (TAG) {
            try {
                if (database != null) database.close();
            } catch (Exception e) {
                AppUtils.logError(TAG, "closeDatabase\n" + e.toString(), context);
            }
            // The handle is cleared even when close throws, so it is never used again after this
            // call.
            database = null;
        }
    }

    /**
     * Returns the category row with the given id, or null when there is none, the database is
     * closed or the query fails. Only id, name, local, star, num_correct and percent are copied,
     * with name becoming the title and local the description.
     */
    public EntryCateLib getCateEntry(int cate_id) {
        synchronized (TAG) {
            EntryCateLib entry = null;
            if (database != null) {
                try {
                    final String queryString = "select * from cate_tbl where id = " + cate_id;
                    Cursor cur = database.rawQuery(queryString, null);
                    // id is the primary key, so at most one row can match.
                    if (cur.moveToFirst()) {
                        entry = new EntryCateLib();
                        // getColumnIndex gives -1 for an absent column, and each guard then leaves
                        // that field at its default instead of failing.
                        int columnIndex = cur.getColumnIndex("id");
                        if (columnIndex >= 0) entry.setId(cur.getInt(columnIndex));
                        columnIndex = cur.getColumnIndex("name");
                        if (columnIndex >= 0) entry.setTitle(cur.getString(columnIndex));
                        columnIndex = cur.getColumnIndex("local");
                        if (columnIndex >= 0) entry.setDes(cur.getString(columnIndex));
                        columnIndex = cur.getColumnIndex("star");
                        if (columnIndex >= 0) entry.setStar(cur.getInt(columnIndex));
                        columnIndex = cur.getColumnIndex("num_correct");
                        if (columnIndex >= 0) entry.setNum_correct(cur.getInt(columnIndex));
                        columnIndex = cur.getColumnIndex("percent");
                        if (columnIndex >= 0) entry.setPercent(cur.getInt(columnIndex));

                    }
                    cur.close();
                } catch (Exception e) {
                    AppUtils.logError(TAG, "getCateEntry\n" + e.toString(), context);
                }
            }
            return entry;
        }
    }

    /**
     * Looks up one lesson by category and lesson id. It returns null when the lesson is absent,
     * the database is closed or the query fails.
     */
    public EntryProLesson getLessonEntry(int cate_id, int lesson_id) {
        synchronized (TAG) {
            EntryProLesson entry = null;
            if (database != null) {
                try {
                    final String queryString = "select * from lesson_tbl WHERE cate_id=" + cate_id + " AND id= " + lesson_id;
                    Cursor cur = database.rawQuery(queryString, null);
                    if (cur != null && cur.moveToFirst()) {
                        // The (id, cate_id) key allows at most one matching row, so this loop
                        // builds a single entry.
                        do {
                            entry = new EntryProLesson();
                            int columnIndex = cur.getColumnIndex("id");
                            if (columnIndex >= 0) entry.setId(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("cate_id");
                            if (columnIndex >= 0) entry.setCate_id(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("name");
                            if (columnIndex >= 0) entry.setName(cur.getString(columnIndex));
                            columnIndex = cur.getColumnIndex("local");
                            if (columnIndex >= 0) entry.setMean(cur.getString(columnIndex));
                            columnIndex = cur.getColumnIndex("mp3");
                            if (columnIndex >= 0) entry.setMp3(cur.getString(columnIndex));
                            columnIndex = cur.getColumnIndex("star");
                            if (columnIndex >= 0) entry.setStar(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("num_correct");
                            if (columnIndex >= 0) entry.setNum_correct(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("percent");
                            if (columnIndex >= 0) entry.setPercent(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("percent_game");
                            if (columnIndex >= 0) entry.setPercent_game(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("percent_speaking");
                            if (columnIndex >= 0) entry.setPercent_speaking(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("total_word");
                            if (columnIndex >= 0) entry.setTotal_word(cur.getInt(columnIndex));


                        } while (cur.moveToNext());
                    }
                    if (cur != null) cur.close();

                } catch (Exception e) {
                    AppUtils.logError(TAG, "getAllLessonEntry\n" + e.toString(), context);
                }

            }
            return entry;
        }
    }

    /**
     * Upserts one word: it first updates the row matching (cate_id, lesson_id, name) and inserts
     * only if none matched. The result is the updated row count when a row existed, otherwise the
     * new rowid. It is -1 when the insert fails or the database is closed, and a null entry gives
     * 0. For a new word, update returns 0, then insert adds the row and returns its rowid.
     */
    public long saveWord(EntryProWord entry) {
        if (entry == null) return 0;
        ContentValues cv = new ContentValues();

        // The time stamp is refreshed on every save, and getAllWords sorts by it.
        cv.put("time_stamp", timeStamp());
        cv.put("cate_id", entry.getCate_id());
        cv.put("lesson_id", entry.getLesson_id());
        cv.put("name", entry.getName());
        cv.put("local", entry.getMean());
        cv.put("pro", entry.getPro());
        cv.put("num_correct", entry.getNum_correct());
        cv.put("num_incorrect", entry.getNum_incorrect());
        cv.put("num_delta", entry.getNum_delta());

        cv.put("star", entry.getStar());
        cv.put("mp3", entry.getMp3());
        // The ContentValues are built before taking the lock because they read only the entry.
        synchronized (TAG) {
            long idNum = -1;
            if (database != null) {
                try {
                    // The arguments are bound as strings. The INTEGER affinity of cate_id and
                    // lesson_id converts them for the comparison, so "3" matches cate_id 3.
                    String[] args = new String[]{"" + entry.getCate_id(), "" + entry.getLesson_id(), entry.getName()};
                    idNum = database.update("word_tbl", cv, "cate_id=? AND lesson_id=? AND name=?", args);
                    if (idNum == 0) idNum = database.insert("word_tbl", null, cv);
                } catch (Exception e) {
                    AppUtils.logError(TAG, "addGameSpeakEntry\n" + e.toString(), context);
                }
            }
            return idNum;
        }
    }

    /**
     * Adds a word row without checking for an existing one. Because (name, lesson_id, cate_id) is
     * the key, SQLite rejects a repeat and insert returns -1; otherwise it returns the new rowid.
     * A null entry gives 0.
     */
    public long insertWord(WordEntryBase entry) {
        if (entry == null) return 0;
        ContentValues cv = new ContentValues();
        cv.put("time_stamp", timeStamp());
        cv.put("cate_id", entry.getCate_id());
        cv.put("lesson_id", entry.getLesson_id());
        // The entry's word text goes in name, the key column that saveWord and updateWord match
        // on.
        cv.put("name", entry.getWord());
        cv.put("local", entry.getMean());
        cv.put("pro", entry.getPro());

        cv.put("num_correct", entry.getNum_correct());
        cv.put("num_incorrect", entry.getNum_incorrect());
        cv.put("num_delta", entry.getNum_delta());

        cv.put("star", entry.getStar());
        cv.put("mp3", entry.getMp3());
        synchronized (TAG) {
            long idNum = -1;
            if (database != null) {
                try {
                    idNum = database.insert("word_tbl", null, cv);
                } catch (Exception e) {
                    AppUtils.logError(TAG, "insertWordEntryBase\n" + e.toString(), context);
                }
            }
            return idNum;
        }
    }

    /**
     * Overwrites the word row keyed by (cate_id, lesson_id, word) and returns how many rows
     * changed: 1 when it existed and 0 when not, since nothing is inserted here. -1 means a closed
     * database or an error, and 0 also comes from a null entry.
     */
    public long updateWord(WordEntryBase entry) {
        if (entry == null) return 0;
        ContentValues cv = new ContentValues();
        cv.put("time_stamp", timeStamp());
        cv.put("cate_id", entry.getCate_id());
        cv.put("lesson_id", entry.getLesson_id());
        cv.put("name", entry.getWord());
        cv.put("local", entry.getMean());
        cv.put("pro", entry.getPro());

        cv.put("num_correct", entry.getNum_correct());
        cv.put("num_incorrect", entry.getNum_incorrect());
        cv.put("num_delta", entry.getNum_delta());

        cv.put("star", entry.getStar());
        cv.put("mp3", entry.getMp3());
        synchronized (TAG) {
            long idNum = -1;
            if (database != null) {
                try {
                    String[] args = new String[]{"" + entry.getCate_id(), "" + entry.getLesson_id(), entry.getWord()};
                    idNum = database.update("word_tbl", cv, "cate_id=? AND lesson_id=? AND name=? ", args);
                } catch (Exception e) {
                    AppUtils.logError(TAG, "updateWordEntryBase\n" + e.toString(), context);
                }
            }
            return idNum;
        }
    }

    // The current time in seconds
    public static int timeStamp() {
        // Integer division drops the milliseconds, so 12,345 ms gives 12 seconds.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    // word----------------
    public ArrayList<EntryProWord> getAllWords(boolean isDesc, int lessonId, int cateId) {
        // Returns words ordered by last write time. A negative lessonId lists every word.
        // Otherwise a negative cateId keeps that lesson id across all categories, and a
        // non-negative cateId keeps that one lesson of that category. The list is empty when
        // nothing matches, the database is closed or the query fails.
        ArrayList<EntryProWord> entries = new ArrayList<>();


        synchronized (TAG) {
            if (database == null) {
                return entries;
            }
            try {
                Cursor cur = null;
                // Only one of two fixed words is appended to the SQL, while the ids travel as
                // bound arguments.
                String orderBy = isDesc ? "DESC" : "ASC";
                if (lessonId < 0) {

                    cur = database.rawQuery("select * from word_tbl order by time_stamp " + orderBy, null);
                } else {
                    if (cateId < 0) {
                        String[] args = new String[]{"" + lessonId};
                        cur = database.rawQuery("select * from word_tbl WHERE lesson_id=? order by time_stamp " + orderBy, args);
                    } else {
                        String[] args = new String[]{"" + lessonId, "" + cateId};
                        cur = database.rawQuery("select * from word_tbl WHERE lesson_id=? AND cate_id=? order by time_stamp " + orderBy, args);
                    }
                }

                if (cur != null && cur.moveToFirst()) {
                    do {
                        // time_stamp and num_delta are not copied into the entry.
                        EntryProWord entry = new EntryProWord();
                        int columnIndex = cur.getColumnIndex("lesson_id");
                        if (columnIndex >= 0) entry.setLesson_id(cur.getInt(columnIndex));
                        columnIndex = cur.getColumnIndex("cate_id");
                        if (columnIndex >= 0) entry.setCate_id(cur.getInt(columnIndex));
                        columnIndex = cur.getColumnIndex("name");
                        if (columnIndex >= 0) entry.setName(cur.getString(columnIndex));
                        columnIndex = cur.getColumnIndex("local");
                        if (columnIndex >= 0) entry.setMean(cur.getString(columnIndex));
                        columnIndex = cur.getColumnIndex("pro");
                        if (columnIndex >= 0) entry.setPro(cur.getString(columnIndex));
                        columnIndex = cur.getColumnIndex("mp3");
                        if (columnIndex >= 0) entry.setMp3(cur.getString(columnIndex));
                        columnIndex = cur.getColumnIndex("star");
                        if (columnIndex >= 0) entry.setStar(cur.getInt(columnIndex));
                        columnIndex = cur.getColumnIndex("num_correct");
                        if (columnIndex >= 0) entry.setNum_correct(cur.getInt(columnIndex));
                        columnIndex = cur.getColumnIndex("num_incorrect");
                        if (columnIndex >= 0) entry.setNum_incorrect(cur.getInt(columnIndex));
                        entries.add(entry);
                    } while (cur.moveToNext());
                }
                if (cur != null) cur.close();


            } catch (Exception e) {
                AppUtils.logError(TAG, "getAllGameSpeakEntry\n" + e.toString(), context);
            }
        }
        return entries;
    }

    // lesson----------------
    public ArrayList<EntryProLesson> getAllLessons(boolean isDesc, int cateId) {
        // Lists lesson rows by time_stamp: all of them when cateId is negative, otherwise only
        // that category's. updateLessonEntry refreshes time_stamp, so with isDesc true the most
        // recently written lessons come first.
        ArrayList<EntryProLesson> entries = new ArrayList<>();
        synchronized (TAG) {
            if (database != null) {
                try {
                    String queryString = "";
                    if (cateId < 0) queryString = "select * from lesson_tbl";
                    else queryString = "select * from lesson_tbl WHERE cate_id=" + cateId;
                    queryString += " order by time_stamp " + (isDesc ? "DESC" : "ASC");
                    Cursor cur = database.rawQuery(queryString, null);
                    if (cur != null && cur.moveToFirst()) {
                        do {
                            EntryProLesson entry = new EntryProLesson();
                            int columnIndex = cur.getColumnIndex("id");
                            if (columnIndex >= 0) entry.setId(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("cate_id");
                            if (columnIndex >= 0) entry.setCate_id(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("name");
                            if (columnIndex >= 0) entry.setName(cur.getString(columnIndex));
                            columnIndex = cur.getColumnIndex("local");
                            if (columnIndex >= 0) entry.setMean(cur.getString(columnIndex));
                            columnIndex = cur.getColumnIndex("mp3");
                            if (columnIndex >= 0) entry.setMp3(cur.getString(columnIndex));
                            columnIndex = cur.getColumnIndex("star");
                            if (columnIndex >= 0) entry.setStar(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("num_correct");
                            if (columnIndex >= 0) entry.setNum_correct(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("percent");
                            if (columnIndex >= 0) entry.setPercent(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("percent_game");
                            if (columnIndex >= 0) entry.setPercent_game(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("percent_speaking");
                            if (columnIndex >= 0) entry.setPercent_speaking(cur.getInt(columnIndex));
                            columnIndex = cur.getColumnIndex("total_word");
                            if (columnIndex >= 0) entry.setTotal_word(cur.getInt(columnIndex));

                            entries.add(entry);
                        } while (cur.moveToNext());
                    }
                    if (cur != null) cur.close();

                } catch (Exception e) {
                    AppUtils.logError(TAG, "getAllLessonEntry\n" + e.toString(), context);
                }

            }
            return entries;
        }
    }

    /**
     * Rolls the lesson rows of one category up into its cate_tbl row. star and num_correct become
     * sums over the lessons, and percent becomes the lesson average truncated to an int and capped
     * at 100. For lessons at 80, 50 and 95 percent, AVG gives 75.0 and 75 is stored. A category
     * with no lesson rows yields no group, so nothing is written.
     */
    public void updateCateProgress(int cate_id) {
        if (database == null) return;
        if (cate_id < 0) return;

        // The WHERE keeps a single cate_id, so GROUP BY gives at most one row. Locale.ENGLISH
        // keeps %d in ASCII digits whatever the device language.
        String query = String.format(Locale.ENGLISH, "SELECT count(id) as count_id, cate_id, SUM(num_correct) as sum_correct, SUM(star) as sum_star, AVG(percent) as avg_percent, SUM(percent) as sum_percent  FROM lesson_tbl WHERE cate_id = %d GROUP BY cate_id ", cate_id);
        synchronized (TAG) {
            try {
                Cursor c = database.rawQuery(query, null);
                if (c.moveToNext()) {
                    int columnIndex;

                    columnIndex = c.getColumnIndex("count_id");
                    int count_id = c.getInt(columnIndex);

                    columnIndex = c.getColumnIndex("sum_correct");
                    int sum_correct = c.getInt(columnIndex);

                    columnIndex = c.getColumnIndex("sum_star");
                    int sum_star = c.getInt(columnIndex);

                    columnIndex = c.getColumnIndex("sum_percent");
                    int sum_percent = c.getInt(columnIndex);

                    columnIndex = c.getColumnIndex("avg_percent");
                    // AVG returns a real, so it is read as a double and truncated: 74.9 becomes
                    // 74.
                    int avg_percent = (int) c.getDouble(columnIndex);
                    if (avg_percent > 100) avg_percent = 100;

                    ContentValues cv = new ContentValues();
                    // id is included so that the insert branch creates the row under the
                    // category's own id.
                    cv.put("id", cate_id);
                    cv.put("num_correct", sum_correct);
                    cv.put("star", sum_star);
                    cv.put("percent", avg_percent);

                    try {
                        // Updates first, and when no category row exists yet the same values are
                        // inserted.
                        long idNum = database.update("cate_tbl", cv, "id = " + cate_id, null);
                        if (idNum == 0) {
                            idNum = database.insert("cate_tbl", null, cv);
                        }
                    } catch (Exception e) {
                        AppUtils.logError(TAG, "updateCateProgress update\n" + e.toString(), context);
                    }
                }
                c.close();
            } catch (Exception e) {
                AppUtils.logError(TAG, "updateCateProgress\n" + e.toString(), context);
            }
        }
    }

    /**
     * Recomputes and stores progress for every lesson of a category. updateCateProgress reads the
     * percent values written here, so it reflects them only when run after this. Each lesson is
     * handled by its own locked calls, so other work can run between lessons.
     */
    public void recountLessonsInCate(int cate_id) {
        if (cate_id < 0) return;
        ArrayList<EntryProLesson> lessons = getAllLessons(true, cate_id);
        for (EntryProLesson e : lessons) {
            countCompleteWordInLesson(e);
        }
    }

    /**
     * Derives a lesson's progress from its word rows and saves it through updateLessonEntry. Game
     * progress is net correct answers (correct minus incorrect) over a per-word target that
     * shrinks as lessons grow: 5 answers per word up to 10 words, 4 up to 20, 3 up to 30, then 2.
     * The overall percent depends on the package name. It is the game percent alone when the name
     * contains "dic" (checked first), the speaking percent alone when it contains "phatam", and
     * otherwise (2 × game + speaking) / 3.
     */
    public void countCompleteWordInLesson(EntryProLesson lesson) {
        if (database == null || lesson == null || lesson.getId() < 0) return;
        String pkg = context.getPackageName();
        boolean notDic = !pkg.contains("dic");
        boolean notPhaTam = !pkg.contains("phatam");

        synchronized (TAG) {
            try {
                // Grouping by lesson_id gives no row when the lesson has no words. The lesson then
                // keeps its current figures but is still written back below.
                String query = String.format(Locale.ENGLISH, "select count(*) as total, "
                        + "sum(num_correct) as s_correct, sum(num_incorrect) as s_incorrect, sum(star) as s_star "
                        + "from word_tbl WHERE lesson_id=%d AND cate_id=%d group by lesson_id", lesson.getId(), lesson.getCate_id());
                Cursor cur = database.rawQuery(query, null);
                if (cur != null && cur.moveToFirst()) {
                    int columnIndex;
                    columnIndex = cur.getColumnIndex("total");
                    // total and incorrect are doubles, so the subtraction and division below run
                    // in floating point instead of integer arithmetic.
                    double total = cur.getInt(columnIndex);
                    columnIndex = cur.getColumnIndex("s_correct");
                    int correct = cur.getInt(columnIndex);
                    columnIndex = cur.getColumnIndex("s_incorrect");
                    double incorrect = cur.getInt(columnIndex);
                    columnIndex = cur.getColumnIndex("s_star");
                    double star = cur.getInt(columnIndex);

                    double percent_game, percent_speaking;

                    lesson.setNum_correct(correct);

                    // Larger lessons need fewer correct answers per word to reach 100%
                    if (total > 30) {
                        percent_game = ((correct - incorrect) / (total * 2.0)) * 100.0f;
                    } else if (total > 20) {
                        // For 25 words with 60 correct and 15 incorrect: (60 - 15) / 75 × 100 =
                        // 60.
                        percent_game = ((correct - incorrect) / (total * 3.0)) * 100.0f;
                    } else if (total > 10) {
                        percent_game = ((correct - incorrect) / (total * 4.0)) * 100.0f;
                    } else {
                        percent_game = ((correct - incorrect) / (total * 5.0)) * 100.0f;
                    }
                    // A word scores full marks at 4.5 stars, so 10 words with 45 stars give 100.
                    // This value is capped at 100 when the average star exceeds 4.5.
                    percent_speaking = star / (total * 4.5) * 100.0f;
                    if (percent_speaking > 100) percent_speaking = 100;

                    // More incorrect than correct answers make the raw value negative, so game
                    // progress is clamped to the range 0 to 100.
                    if (percent_game > 100) percent_game = 100;
                    if (percent_game < 0) percent_game = 0;

                    // The casts truncate, so 66.7 is stored as 66.
                    lesson.setTotal_word((int) total);
                    lesson.setPercent_game((int) percent_game);
                    lesson.setPercent_speaking((int) percent_speaking);
                    lesson.setStar((int) star);
                    if (!notDic) lesson.setPercent((int) percent_game);
                    else {
                        if (notPhaTam) {
                            // With game 60 and speaking 80, this gives (120 + 80) / 3 = 66.67,
                            // stored as 66.
                            lesson.setPercent((int) ((percent_game * 2 + percent_speaking) / 3.0D));
                        } else {
                            lesson.setPercent((int) percent_speaking);
                        }
                    }


                }
                if (cur != null) cur.close();

            } catch (Exception e) {
                AppUtils.logError(TAG, "countCompleteWordInLesson\n" + e.toString(), context);
            }
        }
        // Called after the lock is released, because updateLessonEntry takes the lock itself.
        updateLessonEntry(lesson);
    }

    /**
     * Upserts a lesson row keyed by (cate_id, id) and refreshes its time_stamp. local, image and
     * lesson_type are not in the values, so an update leaves them as they were and an insert
     * leaves them NULL.
     */
    public void updateLessonEntry(EntryProLesson lesson) {
        if (lesson == null) return;
        ContentValues cv = new ContentValues();

        cv.put("time_stamp", timeStamp());
        cv.put("id", lesson.getId());
        cv.put("cate_id", lesson.getCate_id());
        cv.put("name", lesson.getName());
        cv.put("num_correct", lesson.getNum_correct());
        cv.put("star", lesson.getStar());

        cv.put("percent_game", lesson.getPercent_game());
        cv.put("percent_speaking", lesson.getPercent_speaking());
        cv.put("percent", lesson.getPercent());

        cv.put("mp3", lesson.getMp3());
        cv.put("total_word", lesson.getTotal_word());

        synchronized (TAG) {
            if (database != null) {
                try {
                    String[] args = new String[]{"" + lesson.getCate_id(), "" + lesson.getId()};
                    // update reports how many rows matched, and 0 means the lesson is new, so it
                    // is inserted instead.
                    long idNum = database.update("lesson_tbl", cv, "cate_id=? AND id=?", args);
                    if (idNum == 0) {
                        idNum = database.insert("lesson_tbl", null, cv);
                    }
                } catch (Exception e) {
                    AppUtils.logError(TAG, "updateLessenEntry\n" + e.toString(), context);
                }
            }
            return;
        }
    }


}
