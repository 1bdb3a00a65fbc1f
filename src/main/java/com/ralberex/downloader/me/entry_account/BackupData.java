/*
 * Snapshot of the user's favorite words and folders, built either from the local dictionary
 * database or by parsing a JSON backup with Gson. The Context constructor reads favorites and
 * notes, merges each note into its favorite, copies favorites up to the tier limit into entries,
 * then copies every folder. The field names are the JSON keys that Gson writes and reads.
 */
package com.ralberex.downloader.me.entry_account;

import app.dictionary.db.DictionaryDbHelper;

import android.content.Context;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BackupData {
    private ArrayList<BackupEntry> entries = new ArrayList<BackupEntry>();
    private ArrayList<BackupFolderEntry> folders = new ArrayList<BackupFolderEntry>();

    /**
     * Returns null for null or empty input and when Gson throws; JSON that lacks a list leaves
     * that field null, so callers must check it.
     */
    public static BackupData makeBackupData(String jsonData) {
        if (jsonData == null || jsonData.equals(""))
            return null;

        BackupData data = null;
        Gson gson = new Gson();
        try {
            data = gson.fromJson(jsonData, BackupData.class);
        } catch (Exception e) {
        }
        return data;
    }

    public ArrayList<BackupEntry> getEntries() {
        return entries;
    }

    public ArrayList<BackupFolderEntry> getFolderEntries() {
        return folders;
    }

    public int getEntriesCount() {
        // Guards against a null list left by Gson deserialization.
        if (entries == null)
            return 0;
        return entries.size();
    }

    public BackupData(Context context) {
        //read user data from the database
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(context);
        ArrayList<WordEntry> favEntries = dbHelper.getAllFavorites();
        ArrayList<WordEntry> noteEntries = dbHelper.getAllNotes();

        //fetch note to fav (the last matching note wins)
        for (WordEntry fv : favEntries) {
            // Cleared first so that a favorite with no matching note ends with an empty note
            // instead of keeping its loaded value.
            fv.setNote("");
            for (WordEntry ne : noteEntries) {
                if (ne.getWord().equals(fv.getWord())) {
                    fv.setNote(ne.getNote());
                }
            }
        }

        int MaxBackUpItem = DicBackupController.getMaxNumberwWordBackup(context);

        //prep entries
        BackupEntry be;
        for (WordEntry element : favEntries) {
            be = new BackupEntry();
            be.id = element.getId();
            be.type = element.getType();
            be.word = element.getWord();
            be.mean = element.getMean();
            be.pro = element.getPro();
            be.note = element.getNote();
            be.folder_id = element.getFolder_id();
            entries.add(be);

            // The check runs after adding, so the list holds at most the limit, for example 1000
            // for non-premium users; a limit of zero or less still keeps one entry.
            if (entries.size() >= MaxBackUpItem)
                break;
        }

        //prep folder entries
        ArrayList<FolderEntry> folderEntries = dbHelper.getAllFolders();
        BackupFolderEntry fe;
        for (FolderEntry element : folderEntries) {
            fe = new BackupFolderEntry();
            fe.id = element.getId();
            fe.name = element.getName();
            fe.des = element.getDes();
            fe.weight = element.getWeight();
            fe.note = element.getNote();
            fe.other = element.getOther();
            folders.add(fe);
        }

        dbHelper.close();
    }
}
