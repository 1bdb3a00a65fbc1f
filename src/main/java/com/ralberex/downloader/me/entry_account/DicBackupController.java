/*
 * Dictionary backup controller: getJsonBackup serializes a fresh BackupData from the database, and
 * restore parses JSON back into favorites, notes and folders. Limits depend on whether the user is
 * premium.
 */
package com.ralberex.downloader.me.entry_account;

import app.dictionary.db.DictionaryDbHelper;
import app.chat.net.AppSettings;

import android.content.Context;

import com.google.gson.Gson;
import com.elvetra.libs.entry_account.BaseBackupController;

import java.util.ArrayList;

public class DicBackupController extends BaseBackupController {
    private static final String TAG = "DicBackupController";
    private BackupData data;

    public static int get_FAV_EDIT_COUNT_TO_OVERRIDE(Context context) {
        // Premium users get 4 and others 10; nothing in this class calls it.
        if (AppSettings.isPremium(context)) {
            return 4;
        } else {
            return 10;
        }
    }

    public static int getMaxNumberwWordBackup(Context context) {
        if (AppSettings.isPremium(context)) {
            return 4000;
        } else {
            return 1000;
        }
    }

    @Override
    public String getJsonBackup() {
        String jsonString = "";
        Gson gson = new Gson();
        data = new BackupData(context);

        // Yields an empty string when there are no favorite entries, even if folders exist.
        if (data.getEntriesCount() > 0)
            jsonString = gson.toJson(data);
        return jsonString;
    }

    @Override
    public void restore(String jsonData, long ver) {
        data = BackupData.makeBackupData(jsonData);

        // Nothing is written when the JSON is empty or unparseable or when no context is set.
        if (data == null || context == null) return;

        DictionaryDbHelper dbHelper = new DictionaryDbHelper(context);

        ArrayList<BackupEntry> entries = data.getEntries();
        if (entries != null) {
            // Walks the list from last to first, inserting each favorite, then its note only when
            // the note is non-empty.
            for (int n = entries.size() - 1; n >= 0; n--) {
                BackupEntry v = entries.get(n);
                dbHelper.insertFavorite(v.word, v.mean, v.pro, v.type, v.folder_id);

                //add note
                if (v.note != null && !v.note.equals(""))
                    dbHelper.addNote(v.word, v.note, v.type);
            }
        }

        ArrayList<BackupFolderEntry> fentries = data.getFolderEntries();
        if (fentries != null) {
            for (int n = fentries.size() - 1; n >= 0; n--) {
                BackupFolderEntry v = fentries.get(n);
                // Folders are upserted by their saved id, also from last to first.
                dbHelper.upsertFolder(dbHelper.db, v.id, v.name, v.weight, v.des, v.note, v.other);
            }
        }

        dbHelper.close();
    }

    @Override
    public void clearAll() {

    }

    public DicBackupController(Context context) {
        super(context);
    }
}
