/*
 * Opens one named package's read-only SQLite word file and turns the rows of its word table into
 * WordEntry objects. The constructor looks the file up and opens it, leaving database null when
 * the file is absent or fails to open. getAllEntries then yields an empty list. readEntries packs
 * most columns into one semicolon-separated info string that ends with the package name. close
 * releases the handle, after which queries return nothing.
 */
package app.dictionary.db;

import app.chat.util.CacheFiles;

import app.chat.AppUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralberex.downloader.me.entry.WordEntry;
import com.vn.telveno.e.v.ui.PackageListActivity;

import java.io.File;
import java.util.ArrayList;

public class VipWordDb {

    /**
     * Null when the file was missing or failed to open; getAllEntries checks it before querying.
     */
    public SQLiteDatabase database;
    public Context context;
    public String vipName;
    /**
     * Stored on each entry as its category id; derived from the package name in the constructor.
     */
    public int lessonCount;


    public VipWordDb(Context context, String vipName) {
        this.vipName = vipName;
        this.lessonCount = PackageListActivity.getPackageCode(vipName);
        this.context = context;
        SQLiteDatabase db = null;
        File f = CacheFiles.findFile(context, "vip" + File.separator + this.vipName, "sqlite.db");
        if (f != null) {
            try {
                db = SQLiteDatabase.openDatabase(f.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                AppUtils.logError("Vip_DB", "openDatabase\n" + e.toString(), this.context);
            }
        }
        database = db;
    }

    public void close() {

        // Clearing the field before closing means a second close, or a later getAllEntries, sees
        // null and does nothing.
        SQLiteDatabase db = database;
        database = null;
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                AppUtils.logError("Vip_DB", "closeDatabase\n" + e.toString(), context);
            }
        }
    }

    public ArrayList<WordEntry> getAllEntries() {
        ArrayList<WordEntry> result = new ArrayList<WordEntry>();
        if (database == null)
            return result;

        String sql = "select * from word";
        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, so the method falls through and returns the empty
            // list created above.
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            AppUtils.logError("Vip_DB", "getAllEntry\n" + e.toString(), context);
        }
        if (cursor != null) {
            result = readEntries(cursor);
            try {
                cursor.close();
            } catch (Exception e) {
                AppUtils.logError("Vip_DB", "getAllEntry\n" + e.toString(), context);
            }
        }
        return result;
    }

    /**
     * Rows are read from the cursor's current position onward; the cursor is not closed here, so
     * the caller keeps ownership of it.
     */
    public final ArrayList<WordEntry> readEntries(Cursor cs) {
        ArrayList<WordEntry> result = new ArrayList<WordEntry>();
        if (cs == null)
            return result;

        while (cs.moveToNext()) {
            String word = "";
            int lesson_id = 0;
            String pronunciation = "", info = "", explain, mean = "";
            try {
                word = cs.getString(cs.getColumnIndex("word"));
                word = (word == null) ? "" : word;
                lesson_id = cs.getInt(cs.getColumnIndex("lesson_id"));

                mean = cs.getString(cs.getColumnIndex("mean"));
                mean = mean == null ? "" : mean;

                explain = cs.getString(cs.getColumnIndex("type"));
                // The type column becomes the first info field: semicolons turn into commas and
                // periods are dropped, so "n.; v." becomes "n, v".
                info = (explain == null ? "" : explain).replace(";", ",").replace(".", "").trim();

                pronunciation = cs.getString(cs.getColumnIndex("pronunciation"));
                if (pronunciation == null)
                    pronunciation = "";
                // Pronunciation without a bracket has its slashes removed and is wrapped, e.g.
                // "/kat/" becomes "[kat]"; this bracketed form is also what setPro receives.
                if (!pronunciation.contains("[")) {
                    pronunciation = "[" + pronunciation.replace("/", "") + "]";
                }

                // Info fields in order are type, pronunciation, example_en, example_vi, audio,
                // image, explain and package name; commas replace semicolons inside each value so
                // the separator stays unambiguous.
                info += ";" + pronunciation.replace(";", ",");

                explain = cs.getString(cs.getColumnIndex("example_en"));
                info += ";" + (explain == null ? "" : explain).replace(";", ",");
                explain = cs.getString(cs.getColumnIndex("example_vi"));
                info += ";" + (explain == null ? "" : explain).replace(";", ",");
                explain = cs.getString(cs.getColumnIndex("audio"));
                explain = (explain == null) ? "" : explain;
                info += ";" + explain.replace(";", ",");
                explain = cs.getString(cs.getColumnIndex("image"));
                explain = (explain == null) ? "" : explain;
                info += ";" + explain.replace(";", ",");
                explain = cs.getString(cs.getColumnIndex("explain"));
                explain = (explain == null) ? "" : explain;
                info += ";" + explain.replace(";", ",");

                info += ";" + vipName;
            } catch (Exception e) {
                // the entry is still added with the fields read so far
                AppUtils.logError("Vip_DB", "getListEntry\n" + e.toString(), context);
            }
            // Rows without a word are dropped, including rows where reading failed before the word
            // was set.
            if (word.equals(""))
                continue;

            WordEntry item = new WordEntry();
            item.setType(4);
            item.setWord(word);
            item.setPro(pronunciation);
            item.setMean(mean);
            item.setInfo(info);
            item.setCate_id(lessonCount);
            item.setLesson_id(lesson_id);
            result.add(item);
        }
        return result;
    }
}
