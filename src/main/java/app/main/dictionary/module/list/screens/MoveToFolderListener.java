package app.main.dictionary.module.list.screens;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.dictionary.screens.MoveWordsToFolderTask;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

import java.util.ArrayList;

/**
 * Moves the checked words to the folder picked in the move menu. Folder items carry the folder id
 * as their item id; any other item is left to the menu.
 */
public class MoveToFolderListener implements PopupMenu.OnMenuItemClickListener {
    public final ListWordActivity_2 activity;
    public final ArrayList<FolderEntry> folders;

    public MoveToFolderListener(ListWordActivity_2 activity, ArrayList<FolderEntry> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (activity.isFinishing() || activity.pagerAdapter == null) return false;
        for (FolderEntry folder : folders) {
            if (folder.getId() == item.getItemId()) {
                ArrayList<WordEntry> words = activity.pagerAdapter.getEditedEntries();
                if (words.size() == 0) return true;
                activity.showProgress(activity.getString(R.string.processing));
                new Thread(new MoveWordsToFolderTask(activity, words, folder.getId())).start();
                return true;
            }
        }
        return false;
    }
}
