package com.ralberex.downloader.me.entry;

import com.elvetra.libs.entry.WordEntryPractice;

import java.io.File;
import java.util.ArrayList;

/**
 * A word of the user's lists (favorites, recent, notes, translation history, package lessons).
 * It is a practice entry, because these lists are handed to the practice screens as they are, and
 * adds the favorite folder, the row's edit (checked) flag and whether the row shows its meaning.
 * The natural order is by date: the newest row, with the highest id, first.
 */
public class WordEntry extends WordEntryPractice implements Comparable<WordEntry> {
    /**
     * Sound files fetched from the network in this session. HomeActivity removes them each time it
     * resumes, so online copies do not pile up in the audio cache.
     */
    public static final ArrayList<String> downloadFileNew = new ArrayList<String>();

    public int folder_id = 0;
    public boolean edit = false;
    public boolean showMean = true;

    public WordEntry() {
        super();
    }

    public static void clearDownladFileNew() {
        synchronized (downloadFileNew) {
            for (String path : downloadFileNew) {
                new File(path).delete();
            }
            downloadFileNew.clear();
        }
    }

    public int getFolder_id() {
        return folder_id;
    }

    public void setFolder_id(int folder_id) {
        this.folder_id = folder_id;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isShowMean() {
        return showMean;
    }

    public void setShowMean(boolean showMean) {
        this.showMean = showMean;
    }

    @Override
    public int compareTo(WordEntry other) {
        return Integer.compare(other.getId(), getId());
    }
}
