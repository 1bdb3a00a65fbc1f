/*
 * Opens a word-audio SQLite file read-only when a path is given and the file exists. The handle
 * goes in database and a trace of each step goes in status; database stays null if the path is
 * null, the file is missing or opening fails.
 */
package app.dictionary.db;

import app.chat.util.AppUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class AudioDatabase {

    private static final String LOG_TAG = "DicWordAudio_DB";

    public SQLiteDatabase database = null;
    public String status = "";

    public AudioDatabase(Context context, String filePath) {
        this.path = filePath;
        this.context = context;
        if (this.path == null) {
            this.status = "filePath null\n";
        } else {
            File file = new File(this.path);
            if (file.exists() == false) {
                this.status = "DB file null\n";
            } else {
                // The path and size are recorded before the attempt so the error log in the catch
                // below can include them.
                this.status = file.getAbsolutePath() + "\n#" + file.length() + "\n";
                try {
                    this.database = SQLiteDatabase.openDatabase(this.path, null,
                            SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    this.status += "openDatabase success " + AppUtils.getNowTimestamp() + "\n";
                } catch (Exception ex) {
                    app.chat.AppUtils.logError(LOG_TAG, "openDatabase\n" + this.status + ex.toString(), this.context);
                    this.status += "openDatabase fail " + AppUtils.getNowTimestamp() + "\n";
                }
            }
        }
    }

    public String path;
    public Context context;
}
