/*
 * Shows a read-only word list parsed from a bundled text asset, with the asset, the category
 * number and the title all chosen from the "menu_id" intent extra. onCreate stores the menu id
 * before the parent's onCreate and builds a LessonEntry from it. setupContent parses the asset on
 * a pool thread into a single folder with id -8, lets DictionaryDbHelper mark favorites and attach
 * notes, and then signals loadHandler. reloadData reapplies favorites and notes to the folders
 * already built and signals refreshHandler. onResume starts a LessonProgressUpdater thread each
 * time the screen returns.
 */
package com.vn.telveno.e.v.ui;

import app.dictionary.db.DictionaryDbHelper;
import app.chat.util.AppUtils;
import app.dictionary.screens.LessonProgressUpdater;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.LessonEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.ralberex.downloader.me.entry.WordEntryIrregular;
import com.elvetra.libs.entry.WordEntryBase;
import com.tidee.ironservice.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ImportantWordActivity extends ListWordActivity_2 {

    /**
     * Used as the lesson's id in onCreate and as the lesson id stamped on every parsed entry, so
     * the two always match.
     */
    public static final int DEFAULT_FOLDER_ID = 0;

    /**
     * The list's menu id from the "menu_id" extra (R.id.ln_*); -1 when missing.
     */
    public int menuId = -1;

    /**
     * Maps a menu id to a category number. Any id outside the five cases, including the -1
     * default, yields 0; for example R.id.ln_toeic gives 1001.
     */
    public static int getCateId(int menuId) {
        int cate_id = 0;
        switch (menuId) {
            case R.id.ln_ielts:
                cate_id = 1002;
                break;
            case R.id.ln_irr:
                cate_id = 1000;
                break;
            case R.id.ln_oxford:
                cate_id = 1004;
                break;
            case R.id.ln_toefl:
                cate_id = 1003;
                break;
            case R.id.ln_toeic:
                cate_id = 1001;
                break;
        }
        return cate_id;
    }

    /**
     * Uses the same five cases as getCateId; an unmatched menu id gives an empty title.
     */
    public String getListTitle() {
        String name = "";
        switch (menuId) {
            case R.id.ln_ielts:
                name = getString(R.string.wordIelts);
                break;
            case R.id.ln_irr:
                name = getString(R.string.wordIrregular);
                break;
            case R.id.ln_oxford:
                name = getString(R.string.wordEssential);
                break;
            case R.id.ln_toefl:
                name = getString(R.string.wordToeft);
                break;
            case R.id.ln_toeic:
                name = getString(R.string.wordToeic);
                break;
        }
        return name;
    }

    /**
     * The body is empty, so a refresh call has no effect on this list.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that getCateId, getListTitle and getAssetFileName already
        // see the real id if the parent calls into them while it is being created.
        menuId = getIntent().getIntExtra("menu_id", -1);
        super.onCreate(savedInstanceState);
        int color = themeColor;
        findViewById(R.id.header_layout).setBackgroundColor(color);
        AppUtils.setStatusBarColor(this, color);
        // The lesson describes the whole list: the category comes from the menu id, the title from
        // getListTitle, and the id is DEFAULT_FOLDER_ID.
        lesson = new LessonEntry();
        lesson.setCate_id(getCateId(menuId));
        lesson.setName(getListTitle());
        lesson.setId(DEFAULT_FOLDER_ID);
    }

    @Override
    public void onResume() {
        // When the title text already ends with "%", the updater gets 500 ms, otherwise 0; for
        // example a title "Words - 40%" gives 500.
        int milisForTV = titleView.getText().toString().endsWith("%") ? 500 : 0;
        new Thread(new LessonProgressUpdater(this, milisForTV)).start();
        super.onResume();
    }

    @Override
    public void setupContent() {
        // Runs on the thread pool and always returns null. After a 200 ms pause it does nothing if
        // the activity is finishing; otherwise it builds folders and signals loadHandler.
        new AsyncTask<Void, Void, Object>() {
            @Override
            public Object doInBackground(Void... params) {
                AppUtils.sleepQuietly(200);
                if (!isFinishing()) {
                    DictionaryDbHelper db = new DictionaryDbHelper(
                            ImportantWordActivity.this);

                    ArrayList<WordEntry> lst = null;
                    // In the irregular-verb asset each line is "columns#pronunciation#meaning",
                    // where the first part holds at least three tab-separated columns.
                    if (menuId == R.id.ln_irr) {
                        String word = "";
                        String latin = "";
                        String quaKhu = "";
                        String quaKhuPhanTu = "";

                        String asset = getAssetFileName();

                        lst = new ArrayList<>();
                        BufferedReader reader = null;
                        // If the asset cannot be opened, the reader stays null and the loop below
                        // breaks at once. The list then ends up empty, but the empty folder is
                        // still built and loadHandler is still signalled.
                        try {
                            InputStream ins = getAssets().open(asset);

                            reader = new BufferedReader(
                                    new InputStreamReader(ins));
                        } catch (Exception e) {
                            e.toString();
                        }

                        while (true) {
                            String line;
                            try {
                                if (reader == null) break;
                                line = reader.readLine();
                            } catch (IOException e) {
                                line = null;
                                e.toString();
                            }
                            if (line == null) {
                                try {
                                    reader.close();
                                } catch (Exception e) {
                                    // nothing left to read anyway
                                }
                                break;
                            }

                            // Blank lines and any line containing a period are skipped before
                            // splitting.
                            if (line.equals("") || line.contains(".")) {
                                continue;
                            }

                            WordEntryIrregular irregularVerb = new WordEntryIrregular();

                            // For example, "go\twent\tgone#GO#Move" gives word "go", setQk "went",
                            // setQkpt "gone", pronunciation "go" and meaning "move". A line whose
                            // first part has fewer than three tab columns is dropped.
                            String[] rs = line.split("#");

                            if (rs.length > 0) {
                                String[] inforWord = rs[0].split("\t");

                                if (inforWord.length < 3) {
                                    continue;
                                }
                                word = inforWord[0].trim();
                                quaKhu = inforWord[1].trim();
                                quaKhuPhanTu = inforWord[2].trim();

                                irregularVerb.setWord(word);
                                irregularVerb.setQk(quaKhu);
                                irregularVerb.setQkpt(quaKhuPhanTu);
                            }

                            // Pronunciation and meaning are optional, and both are lowercased.
                            // When a part is missing, that field is left unset.
                            if (rs.length > 1) {
                                latin = rs[1].trim();
                                irregularVerb.setPro(latin.toLowerCase());
                            }

                            if (rs.length > 2) {
                                irregularVerb.setMean(rs[2].trim().toLowerCase());
                            }

                            lst.add(irregularVerb);
                        }
                    } else {
                        // In the other word lists each line is "word#pronunciation#meaning". They
                        // are read with the same open, skip and error rules as the irregular
                        // branch.
                        String asset = getAssetFileName();
                        System.gc();
                        lst = new ArrayList<>();
                        BufferedReader reader = null;
                        try {
                            InputStream ins = getAssets().open(asset);
                            reader = new BufferedReader(new InputStreamReader(ins));
                        } catch (Exception e) {
                            e.toString();
                        }
                        while (true) {
                            String line;
                            try {
                                if (reader == null) break;
                                line = reader.readLine();
                            } catch (IOException e) {
                                line = null;
                                e.toString();
                            }
                            if (line == null) {
                                try {
                                    reader.close();
                                } catch (Exception e) {
                                    // nothing left to read anyway
                                }
                                break;
                            }
                            if (line.equals("") || line.contains(".")) {
                                continue;
                            }
                            // The line is trimmed only after the blank and period checks have
                            // passed.
                            line = line.trim();
                            WordEntry e = new WordEntry();
                            String[] rs = line.split("#");
                            if (rs.length > 0) {
                                // Entries whose word contains "+" are left out entirely.
                                if (rs[0].trim().contains("+"))
                                    continue;
                                e.setWord(rs[0].trim());
                            }
                            if (rs.length > 1) {
                                e.setPro(rs[1].trim().toLowerCase());
                            }
                            if (rs.length > 2) {
                                e.setMean(rs[2].trim().toLowerCase());
                            }
                            // -8 matches the id given to the single folder built below.
                            e.setFolder_id(-8);
                            lst.add(e);
                        }
                    }
                    // Every entry from either branch gets the list's category number and lesson id
                    // DEFAULT_FOLDER_ID, so it matches the lesson built in onCreate.
                    int cateId = getCateId(menuId);
                    for (WordEntryBase entry : lst) {
                        entry.setCate_id(cateId);
                        entry.setLesson_id(DEFAULT_FOLDER_ID);
                    }
                    // Replaces any previous folders with one read-only folder holding the whole
                    // list.
                    folders = new ArrayList<>();

                    FolderEntry folder = new FolderEntry();
                    folder.setWordEntries(lst);
                    folder.setId(-8);
                    folder.setName(getString(R.string.folder_learning_readonly));
                    folders.add(folder);

                    // Favorites and notes are filled from the database, and the helper is closed,
                    // before loadHandler is signalled.
                    db.markFavoritesInFolders(folders);
                    db.attachNotes(folders);
                    db.close();

                    loadHandler.sendEmptyMessage(0);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Recomputes favorites and notes on the folders built by setupContent without rereading the
     * asset, then signals refreshHandler.
     */
    @Override
    public void reloadData() {
        new AsyncTask<Void, Void, Object>() {
            @Override
            public Object doInBackground(Void... paramArrayOfParams) {
                if (!isFinishing()) {
                    DictionaryDbHelper db = new DictionaryDbHelper(ImportantWordActivity.this);
                    db.markFavoritesInFolders(folders);
                    db.attachNotes(folders);
                    db.close();
                    refreshHandler.sendEmptyMessage(0);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * A third mapping on the same five menu ids; an unmatched id gives an empty name.
     */
    public String getAssetFileName() {
        String asset = "";
        switch (menuId) {
            case R.id.ln_ielts:
                asset = "ielts.txt";
                break;
            case R.id.ln_irr:
                asset = "irregverbs.txt";
                break;
            case R.id.ln_oxford:
                asset = "essential3000.txt";
                break;
            case R.id.ln_toefl:
                asset = "toefl.txt";
                break;
            case R.id.ln_toeic:
                asset = "toeic.txt";
                break;
        }
        return asset;
    }
}
