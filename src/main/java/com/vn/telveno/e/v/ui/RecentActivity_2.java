/*
 * Shows recently searched words as a list, on top of ListWordActivity_2. setupContent and
 * reloadData each load up to 1500 recent entries on the thread-pool executor and wrap them in one
 * FolderEntry with id -8. They then mark favourites and attach notes, and signal loadHandler or
 * refreshHandler. refresh deletes the entries marked for editing from recent_tbl, resets the
 * static DictionaryDbHelper.recentCache, and tells pagerAdapter to drop those entries. onCreate
 * sets the title, theme colours and a LessonEntry describing this list.
 */
package com.vn.telveno.e.v.ui;

import app.dictionary.db.DictionaryDbHelper;
import app.dialog.ops.WordItemView;
import app.chat.AppUtils;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.LessonEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class RecentActivity_2 extends ListWordActivity_2 implements WordItemView.WordItemActions {
    @Override
    @SuppressLint("NewApi")
    public void setupContent() {
        // Waits 200 ms before loading and gives up if the activity finished meanwhile, so no
        // message is sent to a closing screen.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                app.chat.util.AppUtils.sleepQuietly(200);
                if (isFinishing())
                    return null;
                DictionaryDbHelper d = new DictionaryDbHelper(RecentActivity_2.this);
                // Caps the list at 1500 entries; the same limit is used in reloadData.
                ArrayList<WordEntry> des = d.getRecentEntries(1500);
                FolderEntry folderEntry = new FolderEntry();
                folderEntry.setWordEntries(des);
                folderEntry.setId(-8);
                // setupContent assigns a new list. reloadData clears and refills the existing one,
                // so reloadData needs folders to be non-null, which means setupContent must have run
                // first.
                folders = new ArrayList<>();
                folders.add(folderEntry);

                // Favourite flags and notes are filled in on the entries already placed in
                // folders, so these calls must follow the add.
                d.markFavoritesInFolders(folders);
                d.attachNotes(folders);

                // The helper is closed before the handler is signalled, so the UI thread gets the
                // data only after all database work is done.
                d.closeDb();
                loadHandler.sendEmptyMessage(0);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void reloadData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Unlike setupContent there is no initial delay, and the result is announced
                // through refreshHandler instead of loadHandler.
                if (isFinishing())
                    return null;
                DictionaryDbHelper d = new DictionaryDbHelper(RecentActivity_2.this);
                ArrayList<WordEntry> des = d.getRecentEntries(1500);
                FolderEntry folderEntry = new FolderEntry();
                folderEntry.setWordEntries(des);
                folderEntry.setId(-8);
                folders.clear();
                folders.add(folderEntry);

                d.markFavoritesInFolders(folders);
                d.attachNotes(folders);
                d.closeDb();
                refreshHandler.sendEmptyMessage(0);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Nothing is saved and super is not called, so the base class does not store view state for
     * this screen.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Required by WordItemView.WordItemActions; individual deletes do nothing here, and removal
     * goes through refresh.
     */
    @Override
    public void delete(WordEntry word) {

    }

    @Override
    public void refresh() {
        // Runs synchronously on the caller's thread, unlike the two loaders.
        DictionaryDbHelper d = new DictionaryDbHelper(RecentActivity_2.this);
        // Everything selected: clear the whole recent table
        if (pagerAdapter.getEditedEntries().size() == pagerAdapter.getTotalWordCount()) {
            // Locks on the interned string literal, which is the same object wherever "DicDBNew"
            // is written, so any other code locking that literal is excluded too.
            synchronized ("DicDBNew") {
                SQLiteDatabase db = d.db;
                if (db != null) {
                    try {
                        // A null where-clause removes every row of the table.
                        db.delete("recent_tbl", null, null);
                    } catch (Exception e) {
                        AppUtils.logError("DicDBNew", "removeAllRecentEntry\n" + e.toString(), d.context);
                    }

                    synchronized ("recent_tbl") {
                        // The table is known to be empty, so the cache becomes an empty list
                        // rather than null.
                        DictionaryDbHelper.recentCache = new ArrayList<>();
                    }
                }

            }
        } else {
            for (FolderEntry f1 : folders) {
                ArrayList<WordEntry> ens = f1.getWordEntries();
                if (ens == null)
                    continue;
                synchronized ("DicDBNew") {
                    SQLiteDatabase db = d.db;
                    // Without an open database this folder is skipped; the cache reset below still
                    // runs.
                    if (db == null)
                        continue;
                    // Marked entries are gathered first, then deleted in a second pass over the
                    // copy.
                    ArrayList<WordEntry> remove = new ArrayList<WordEntry>();
                    for (WordEntry en : ens) {
                        if (en.isEdit())
                            remove.add(en);
                    }
                    for (WordEntry en : remove) {
                        try {
                            String w = en.getWord();
                            // The delete matches on the word, so every row with that word goes;
                            // the return value is a row count, not an id.
                            long id = db.delete("recent_tbl", "word = ?", new String[]{w});
                            if (id > 0) {
                                en.setFavorite(false);
                            }
                        } catch (Exception e) {
                            AppUtils.logError("DicDBNew", "deleteSelectedRecent\n" + e.toString(), d.context);
                        }
                    }
                }
                synchronized ("recent_tbl") {
                    // The cache is set to null before getRecentSearches is called, so that call
                    // does not see the stale list.
                    DictionaryDbHelper.recentCache = null;
                }
                DictionaryDbHelper.getRecentSearches(d.context);

            }
        }


        d.closeDb();
        // The adapter drops the edited entries only after all database work and the close.
        pagerAdapter.removeEditedEntries();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (titleView != null)
            titleView.setText(R.string.btnRecentWord);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViewById(R.id.header_layout).setBackgroundColor(themeColor);
        app.chat.util.AppUtils.setStatusBarColor(this, themeColor);
        // The base class gets a LessonEntry naming this list, with category 998 and id 0.
        lesson = new LessonEntry();
        lesson.setCate_id(998);
        lesson.setName(getString(R.string.btnRecentWord));
        lesson.setId(0);
    }
}
