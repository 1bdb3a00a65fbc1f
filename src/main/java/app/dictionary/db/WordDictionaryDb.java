/*
 * Wraps one read-only SQLite dictionary file for prefix search, existence checks and full word
 * lookups that produce HTML tabs. The constructor calls openDatabase, which picks the first cached
 * candidate file large enough and records its path and a debugInfo string that is appended to
 * error logs. searchWords runs under a lock on the TAG constant, shared by all instances, and
 * reopens the file after repeated failures. getWordDetail decodes stored blobs and passes the va
 * content through linkifyWords, which turns plain span words into anchors whose hrefs come from
 * toAnchorId. isDictionaryReady probes a fresh instance with a one-row search.
 */
package app.dictionary.db;

import app.chat.AppUtils;
import app.chat.net.AppSettings;
import app.chat.util.CacheFiles;
import app.dictionary.helper.DictionaryUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class WordDictionaryDb {

    private static final String TAG = "DicWordVA_DB";
    public SQLiteDatabase database;
    public Context context;
    /**
     * Describes the chosen file, its size, free and total space, and whether opening succeeded;
     * prefixed to each logged error.
     */
    public String debugInfo = "";
    /**
     * Counts searchWords calls that hit an error; successful calls do not reset it, so failures
     * accumulate across calls until the reopen threshold.
     */
    public int iTimeLost = 0;
    /**
     * Set once a candidate file is found, even if opening then fails; stays empty when no file
     * exists.
     */
    public String dbPath = "";

    public WordDictionaryDb(Context context) {
        this.context = context;
        database = openDatabase(context);
    }

    public static File findDatabaseFile(Context context) {
        if (context == null)
            return null;
        // Locks on the interned TAG literal, so this lookup is serialized with searches from every
        // instance.
        synchronized (TAG) {
            ArrayList<File> ls;
            ls = CacheFiles.findFiles(context, "database", "va_all_v3.db");
            for (File sl : ls) {
                // files smaller than the expected database size are skipped
                if (sl.length() >= 34070528)
                    return sl;
            }
        }
        return null;
    }

    /**
     * Drops ; , . ( ) ! and prefixes "a_", e.g. "(run!)" becomes "a_run"; inner spaces are kept.
     */
    public static String toAnchorId(String word) {
        word = word.replace(";", "");
        word = word.replace(",", "");
        word = word.replace(".", "");
        word = word.replace(")", "");
        word = word.replace("(", "");
        word = word.replace("!", "");

        return "a_" + word.trim();
    }

    /**
     * A single pass of replace collapses each pair of spaces, so four spaces become two rather
     * than one.
     */
    public static String linkifyWords(String text) {
        text = text.replace("  ", " ");
        ArrayList<Element> spans;
        try {
            Document document = AppUtils.parseHtml(text);
            Objects.requireNonNull(document);
            spans = document.getElementsByTag("span");
        } catch (ExceptionInInitializerError e) {
            // If HTML parsing cannot initialize, the text comes back unchanged.
            return text;
        }

        for (Element e : spans) {
            String outer = e.outerHtml();
            // Skips any span whose serialized HTML has a class attribute anywhere, including on
            // nested tags.
            if (outer.contains("class=")) {
                continue;
            }
            String classNameRoot = ((Element) e.parentNode()).attr("class");
            String links = "";
            String classMeaning;
            // Words get class "black" when the parent has a class other than "m", else "pink".
            // E.g. "<span>go on</span>" inside a div of class "m" becomes two pink anchors, hrefs
            // a_go and a_on, joined by a space.
            if (classNameRoot != null && !classNameRoot.equals("m") && !classNameRoot.equals("")) {
                classMeaning = "black";
            } else {
                classMeaning = "pink";
            }

            ArrayList<String> parts = new ArrayList<>();
            String[] mang = e.text().split(" ");
            for (String m : mang) {
                m = m.trim();
                if (!m.equals("")) {
                    parts.add(m);
                }
            }

            if (parts.size() > 0) {
                String s = toAnchorId(parts.get(0));
                links = String.format("<a class=\"%s\" href=\"%s\">%s</a>", classMeaning, s, parts.get(0));
            }
            for (int i = 1; i < parts.size(); i++) {
                String s = toAnchorId(parts.get(i));
                String h = String.format(" <a class=\"%s\" href=\"%s\">%s</a>", classMeaning, s, parts.get(i));
                links = links + (h);
            }

            // Replacement works on the raw string, so a span is linked only where its serialized
            // outer HTML appears verbatim in text, and every identical occurrence is replaced at
            // once.
            text = text.replace(outer, links);
        }
        return text;
    }

    public static boolean isDictionaryReady(Context context) {
        if (context == null)
            return false;
        WordDictionaryDb dictionary = new WordDictionaryDb(context);
        // A search for "a" with limit 1 serves as the readiness probe; the instance is closed
        // before the result is checked, but its dbPath stays readable.
        ArrayList<WordEntrySearch> list = dictionary.searchWords("a", 1);
        dictionary.closeDatabase();
        if (list.size() == 0) {
            // Only a path accepted by isExternalStorageName triggers onDatabaseMissing; either way
            // an empty probe returns false.
            if (app.chat.util.AppUtils.isExternalStorageName(dictionary.dbPath)) {
                AppSettings.onDatabaseMissing(context);
            }
            return false;
        } else return true;
    }

    public void closeDatabase() {
        SQLiteDatabase db = database;
        database = null;
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                AppUtils.logError(TAG, "closeDatabase\n" + debugInfo + e.toString(), context);
            }
        }
    }

    public ArrayList<WordEntrySearch> search(String text) {
        return searchWords(text, 100);
    }

    public final ArrayList<WordEntrySearch> searchWords(String text, int limit) {
        ArrayList<WordEntrySearch> result = new ArrayList<WordEntrySearch>();
        if (text == null)
            return result;

        // Double quotes and exclamation marks are stripped before the clause is built; input made
        // only of those characters yields an empty list.
        String query = text.replace("\"", "").replace("!", "");
        if (query.equals("")) {
            return result;
        }

        String whereClause;
        // Text that isEnglishWord accepts is matched against word_ko_dau, other text against word;
        // results are always sorted by word.
        if (DictionaryUtils.isEnglishWord(query)) {
            whereClause = app.chat.util.AppUtils.buildPrefixQuery("word_ko_dau", query);
        } else {
            whereClause = app.chat.util.AppUtils.buildPrefixQuery("word", query);
        }
        // limit is formatted into the SQL with %d, so search() returns at most 100 rows and the
        // readiness probe at most one.
        String sql = String.format("select word from word_tbl where %s order by word asc LIMIT %d", whereClause, limit);
        boolean hasLost = false;
        boolean hasLostDueStorage = false;
        synchronized (TAG) {
            SQLiteDatabase db = database;
            if (db == null) {
                return result;
            }
            Cursor cursor = null;
            try {
                // Open and disk I/O errors mark a storage problem as well as a failure; any other
                // exception only counts as a failure.
                cursor = db.rawQuery(sql, null);
            } catch (SQLiteCantOpenDatabaseException e) {
                hasLost = true;
                hasLostDueStorage = true;
                AppUtils.logError(TAG, "filter rawQuery open: " + text + "\n" + debugInfo + e.toString(), context);
            } catch (SQLiteDiskIOException e) {
                hasLost = true;
                hasLostDueStorage = true;
                AppUtils.logError(TAG, "filter rawQuery IO: " + text + "\n" + debugInfo + e.toString(), context);
            } catch (Exception e) {
                hasLost = true;
                AppUtils.logError(TAG, "filter rawQuery: " + text + "\n" + debugInfo + e.toString(), context);
            }
            if (cursor != null) {
                try {
                    // Reading stops early if the database field is cleared while rows are being
                    // read.
                    while (database != null && cursor.moveToNext()) {
                        WordEntrySearch wordSearch = new WordEntrySearch();
                        wordSearch.setWord(cursor.getString(0));
                        wordSearch.setType(1);
                        result.add(wordSearch);
                    }
                } catch (Exception e) {
                    hasLost = true;
                    AppUtils.logError(TAG, "filter moveToNext\n" + debugInfo + e.toString(), context);
                }
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppUtils.logError(TAG, "filter close cursor\n" + debugInfo + e.toString(), context);
                }
            }
            // reopen the database after repeated failures
            if (hasLost) {
                iTimeLost++;
                // E.g. the fifth failing call raises iTimeLost to 5, resets it to 0, then closes
                // and reopens the file; the storage error flag is set only when that fifth failure
                // was an open or I/O error.
                if (iTimeLost > 4) {
                    iTimeLost = 0;
                    closeDatabase();
                    database = openDatabase(context);
                    if (hasLostDueStorage) {
                        AppSettings.setDatabaseStorageError(context, true);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null for empty text, a missing context or database, a failed query or no matching
     * row; only the first matching row is used.
     */
    public WordDetailEntry getWordDetail(String text, Context context) {
        if (text == null || text.equals("") || context == null)
            return null;

        // Hyphens, periods and commas become spaces for the lookup, while the returned entry keeps
        // the original text as its word.
        String word = text.replace("-", " ").replace(".", " ").replace(",", " ").trim();

        if (database == null)
            return null;
        WordDetailEntry detail = null;
        String sql;
        Cursor cs = null;
        String LOG = "getWordDetail " + text;
        try {
            if (DictionaryUtils.isEnglishWord(word)) {
                // Columns by index: 1 is the va blob, 2 the meaning, 3 the cnva blob.
                sql = "select word, va, mean, cnva from word_tbl where word_ko_dau = ?";
                cs = database.rawQuery(sql, new String[]{word});
            } else {
                sql = "select word, va, mean, cnva from word_tbl where word = ?";
                cs = database.rawQuery(sql, new String[]{word});
            }

        } catch (StackOverflowError e2) {
            AppUtils.logError(TAG, LOG + " getWordDetail\n" + debugInfo + e2.toString(), context);
        } catch (Exception e) {
            AppUtils.logError(TAG, LOG + " getWordDetail\n" + debugInfo + e.toString(), context);
        }

        boolean result = false;
        if (cs != null) {
            try {
                result = cs.moveToFirst();
            } catch (Exception e) {
                AppUtils.logError(TAG, LOG + " getWordDetail moveToFirst\n" + debugInfo + e.toString(), context);
            }
        }
        if (result) {

            detail = new WordDetailEntry();
            detail.setType(1);
            detail.setWord(text);

            byte[] blob = cs.getBlob(1);
            TabEntry tab = new TabEntry();
            tab.setType(5);
            if (blob != null && blob.length > 0) {
                tab.setName(context.getString(R.string.tab_va));
                // The last argument is true when the blob's first byte is not '<'.
                text = DictionaryUtils.decodeContent(blob, context, blob[0] != '<');
                text = linkifyWords(text);
                tab.setContent(text);
                detail.getTabEntries().add(tab);
            }

            String mean = "";
            try {
                mean = cs.getString(2);
                if (mean == null)
                    mean = "";
            } catch (Exception ex) {
                AppUtils.logError(TAG, LOG + " getWordDetail getString\n" + debugInfo + ex.toString(), context);
            }
            // a mean starting with '@' refers to another entry
            if (mean.startsWith("@") && tab.getContent().equals("")) {
                String word2 = mean.substring(1);
                try {
                    cs.close();
                } catch (Exception e) {
                    AppUtils.logError(TAG, LOG + " getWordDetail close cursor\n" + debugInfo + e.toString(), context);
                }
                return getWordDetail(word2, context);
            }
            detail.setMean(mean);

            blob = cs.getBlob(3);
            if (blob != null && blob.length > 0) {
                tab = new TabEntry();
                tab.setType(6);
                tab.setName(context.getString(R.string.tab_cnva));
                // cnva content is decoded the same way but is not passed through linkifyWords.
                text = DictionaryUtils.decodeContent(blob, context, blob[0] != '<');
                tab.setContent(text);
                detail.getTabEntries().add(tab);
            }

        }

        if (cs != null) {
            try {
                cs.close();
            } catch (Exception e) {
                AppUtils.logError(TAG, LOG + " getWordDetail close cursor\n" + debugInfo + e.toString(), context);
            }
        }


        return detail;
    }

    public boolean isExistWord(String text) {
        if (text == null || text.equals(""))
            return false;

        // Same normalization as getWordDetail, so "well-known" is looked up as "well known".
        text = text.replace("-", " ").replace(".", " ").replace(",", " ").trim();

        if (database == null)
            return false;
        Cursor cursor = null;
        boolean exists = false;
        String sql;

        try {
            if (DictionaryUtils.isEnglishWord(text)) {
                sql = "select 1 from word_tbl where word_ko_dau = ? ";
                cursor = database.rawQuery(sql, new String[]{text});
            } else {
                sql = "select 1 from word_tbl where word = ? ";
                cursor = database.rawQuery(sql, new String[]{text});
            }

            // True when at least one row matches; any exception before or during this call leaves
            // it false.
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            AppUtils.logError(TAG, "isExistWord VA\n" + debugInfo + e.toString(), context);
        }

        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                AppUtils.logError(TAG, "VA close cursor\n" + debugInfo + e.toString(), context);
            }
        }

        return exists;
    }

    /**
     * Returns null when no file qualifies or opening throws; the file is opened read-only without
     * localized collators.
     */
    public final SQLiteDatabase openDatabase(Context context) {
        File fl = findDatabaseFile(context);
        SQLiteDatabase db = null;
        if (fl == null) {
            debugInfo = "DB file null\n";
            return db;
        }
        // Timestamp, path, file size, free and total space are recorded before opening so that
        // failure logs show the storage state.
        debugInfo = app.chat.util.AppUtils.getNowTimestamp() + "\n" + fl.getAbsolutePath() + "\n#"
                + fl.length() + " #free_" + fl.getFreeSpace() + " #" + fl.getTotalSpace() + "\n";
        try {
            dbPath = fl.getAbsolutePath();
            db = SQLiteDatabase.openDatabase(fl.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            debugInfo = "openDatabase success " + debugInfo;
        } catch (Exception e) {
            debugInfo = "openDatabase fail " + debugInfo;
            AppUtils.logError(TAG, debugInfo + e.toString(), context);
        }
        return db;
    }
}
