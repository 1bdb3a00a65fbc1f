/*
 * Runs as a single pass: look up the word in the database chosen by isAnhViet, fall back to the
 * translator screen or a built entry, attach the tabs, and post the entry. isFinishing is checked
 * before the lookup, after it, and before posting, so a closed screen stops the work at those
 * points.
 */
package app.dictionary.screens;

import android.content.Intent;
import android.os.Message;

import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.WordDetailActivityNew;


import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.helper.DictionaryUtils;

/**
 * Loads the detail for the activity's word from the English-Vietnamese or the Vietnamese-English
 * database. It then adds image and note tabs and posts the result to refreshHandler.
 */
public class WordLoadTask implements Runnable {
    public final WordDetailActivityNew activity;
    /**
     * Sets the message what sent to refreshHandler: 13 when set, otherwise -1.
     */
    public final boolean withImage;

    public WordLoadTask(WordDetailActivityNew activity, boolean withImage) {
        this.activity = activity;
        this.withImage = withImage;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        WordDetailEntry wordDetailEntry;
        if (activity.isAnhViet) {
            // Each database is opened for this one lookup and closed straight after.
            WordDatabase wordDatabase = new WordDatabase(activity);
            wordDetailEntry = wordDatabase.getWordDetail(activity.word);
            wordDatabase.closeDatabase();
        } else {
            WordDictionaryDb wordDictionaryDb = new WordDictionaryDb(activity);
            wordDetailEntry = wordDictionaryDb.getWordDetail(activity.word, activity);
            wordDictionaryDb.closeDatabase();
        }
        if (wordDetailEntry == null) {
            // Unknown phrases are handed over to the text translator
            if (activity.word.contains(" ") && activity.isAnhViet) {
                // This branch requires isAnhViet, so target is always "vi" here.
                boolean isVietnamese = activity.isAnhViet;
                String queryText = activity.word;
                Intent intent = new Intent("com.vn.telveno.e.v.TranslateTextActivity");
                intent.putExtra("target", isVietnamese ? "vi" : "en");
                intent.putExtra("q", queryText);
                intent.putExtra("check_exist", false);
                activity.startActivity(intent);
                // The detail screen finishes here, and nothing is posted to refreshHandler.
                activity.finish();
                return;
            }
            // Every other miss gets an entry built by DictionaryUtils, so loading goes on. This
            // covers a single word, or any miss when isAnhViet is false.
            wordDetailEntry = DictionaryUtils.buildWordDetail(activity, activity.word, activity.isAnhViet);
        }
        if (activity.isFinishing()) return;
        // The stored note, or "" when there is no dbHelper, fills both the content and the new
        // content of each tab added below.
        String note = activity.dbHelper != null ? activity.dbHelper.getNote(wordDetailEntry.getWord()) : "";
        // Only an isAnhViet lookup gets the extra type 8 tab. The note tab (type 7) is added in
        // both cases, and always last.
        if (activity.isAnhViet) {
            TabEntry imageTab = new TabEntry();
            imageTab.setContent(note);
            imageTab.setNewContent(note);
            imageTab.setType(8);
            imageTab.setName(activity.getString(R.string.tab_image));
            wordDetailEntry.getTabEntries().add(imageTab);
        }
        TabEntry noteTab = new TabEntry();
        noteTab.setContent(note);
        noteTab.setNewContent(note);
        noteTab.setType(7);
        noteTab.setName(activity.getString(R.string.tab_note));
        wordDetailEntry.getTabEntries().add(noteTab);
        if (activity.isFinishing()) return;
        // With no refreshHandler the loaded entry is dropped.
        if (activity.refreshHandler != null) {
            int resultId = withImage ? 13 : -1;
            Message msg = activity.refreshHandler.obtainMessage(resultId, wordDetailEntry);
            activity.refreshHandler.sendMessage(msg);
        }
    }
}
