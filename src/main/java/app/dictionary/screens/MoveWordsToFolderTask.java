package app.dictionary.screens;

import com.ralberex.downloader.me.entry.WordEntry;
import com.vn.telveno.e.v.ui.FavoriteActivity_2;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

import java.util.ArrayList;

import app.dictionary.db.DictionaryDbHelper;

/**
 * Moves the given words to folderId, then signals syncHandler.
 */
public class MoveWordsToFolderTask implements Runnable {
    public final ListWordActivity_2 activity;
    public final int folderId;
    public final ArrayList words;

    public MoveWordsToFolderTask(ListWordActivity_2 activity, ArrayList words, int folderId) {
        this.activity = activity;
        this.words = words;
        this.folderId = folderId;
    }

    @Override
    public void run() {
        boolean isFav = this.activity instanceof FavoriteActivity_2;
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(this.activity);
        for (WordEntry word : (ArrayList<WordEntry>) words) {
            // Each word is removed and re-added so its favorite row carries the new folder id.
            dbHelper.removeFavorite(word.getWord());
            // Only the favorites screen detaches and reattaches the word in pagerAdapter, keeping
            // its in-memory list in step.
            if (isFav) activity.pagerAdapter.removeEntry(word);
            word.setFolder_id(folderId);
            dbHelper.addFavorite(word);
            if (isFav) activity.pagerAdapter.addEntry(word);
        }
        dbHelper.close();
        activity.syncHandler.sendEmptyMessage(0);
    }
}
