/*
 * Pager adapter with one WordListFragment page per folder, all created in the constructor. The
 * folders' word lists are the shared data. Methods add, remove, sort, flag and count entries in
 * them, mostly while holding a shared lock. updateFragmentEntries, syncFragmentState or
 * notifyFragments then push the lists into the fragments' holders and refresh them. Page titles
 * show each folder's name and word count.
 */
package app.search.fragment.adapter;

import app.dictionary.screens.WordListFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;

import java.util.ArrayList;
import java.util.Collections;

public class FolderPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<FolderEntry> folders;
    /**
     * Indexed like folders; getItem returns these prebuilt instances rather than creating
     * fragments.
     */
    public ArrayList<WordListFragment> fragments = new ArrayList<>();
    public Context context;
    public boolean hasEdits=false;
    /**
     * Static, so every adapter instance synchronizes on the same object.
     */
    public static final String lock="i";
    /**
     * folders must not be null, since its size is read directly; each fragment gets its folder's
     * list and page index as arguments.
     */
    public  FolderPagerAdapter(FragmentManager manager, Context context, ArrayList<FolderEntry> folders){
        super(manager);
        this.folders = folders;
        this.context = context;
        for(int i=0;i<folders.size();i++){
            ArrayList<WordEntry> entries = folders.get(i).getWordEntries();
            WordListFragment fragment = new WordListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entries", entries);
            bundle.putSerializable("pos", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }


    }
    /**
     * Inserts at the top of the first folder whose id matches; with no match the entry is dropped.
     */
    public void addEntry(WordEntry item){
        synchronized (lock) {
            if (folders != null) {
                for (FolderEntry folder : folders) {
                    if (folder.getId() == item.getFolder_id()) {
                        folder.getWordEntries().add(0, item);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Counts the live list, whereas getFolderWordCount reports the folder's own getWordCount
     * value.
     */
    public int getEntryCount(int pos){
        synchronized (lock) {
            if (folders == null || pos > folders.size() - 1 || pos < 0 ) return 0;
            return folders.get(pos).getWordEntries().size();
        }
    }
    /**
     * Each match goes to index 0, so the result is reversed: edited a then b in folder 0 yields
     * [b, a].
     */
    public ArrayList<WordEntry> getEditedEntries(){
        synchronized (lock) {
            ArrayList<WordEntry> list = new ArrayList<>();
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    for (WordEntry e : folders.get(i).getWordEntries()) {
                        if (e.isEdit()) {
                            list.add(0, e);
                        }
                    }
                }
            }
            return list;
        }
    }
    public int getTotalWordCount(){
        synchronized (lock) {
            if (folders != null) {
                int count=0;
                for (FolderEntry folder : folders) {
                    count+= folder.getWordEntries().size();
                }
                return count;

            }
            return 0;
        }
    }
    /**
     * Out-of-range positions return 0, which callers cannot tell apart from a folder id of 0.
     */
    public int getFolderId(int pos){
        if(folders == null || pos > folders.size()-1|| pos < 0 ) return 0;
        return folders.get(pos).getId();
    }
    public int getFolderWordCount(int pos){
        if(folders == null || pos < 0 || pos >= folders.size()) return 0;
        return folders.get(pos).getWordCount();
    }
    @Override
    public int getCount() {
        if(folders == null) return 0;
        return folders.size();
    }

    @Override
    public Fragment getItem(int i) {
        if(fragments == null || i > fragments.size()-1 || i < 0) return null;
        return fragments.get(i);
    }
    public boolean hasEditedEntries(){
        synchronized (lock) {
            if (folders != null) {
                for (int j = 0; j < folders.size(); j++) {
                    for (WordEntry e : folders.get(j).getWordEntries()) {
                        if (e.isEdit()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // E.g. a folder named Verbs holding 12 words is titled "Verbs (12)".
        if(position < 0 || position > folders.size()-1){
            return "";
        }
        FolderEntry entry = folders.get(position);
        return entry.getName()+" ("+entry.getWordCount()+")";
    }
    public void notifyFragments(){
        // Skips all work once the hosting activity is finishing.
        if(context instanceof Activity && ((Activity) context).isFinishing()){
            return;
        }
        synchronized (lock) {
            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    WordListFragment fragment = (WordListFragment) fragments.get(i);
                    fragment.refresh();
                }
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Recomputes hasEdits, then resets each fragment's displayed entries to its source list under
     * the holder's lock before refreshing it.
     */
    public void syncFragmentState(){
        hasEdits = hasEditedEntries();
        if (fragments != null) {
            for (WordListFragment f : fragments) {
                WordListFragment.WordListHolder holder= f.holder;
                synchronized (holder){
                    holder.entries.clear();
                    holder.entries.addAll(holder.sourceEntries);
                }
                f.refresh();
            }
        }
    }
    public void updateFragmentEntries() {
        if (fragments != null && folders != null) {
            // Pairs folders and fragments by index up to the shorter list; fragments without a
            // holder are skipped.
            int count = Math.min(fragments.size(), folders.size());
            for (int i = 0; i < count; i++) {
                WordListFragment fragment = fragments.get(i);
                ArrayList<WordEntry> entries = folders.get(i).getWordEntries();
                WordListFragment.WordListHolder holder = fragment.holder;
                if(holder != null) holder.setEntries(entries);

            }
        }
        notifyFragments(); // refresh UI
    }
    public void removeEntry(WordEntry item){
        synchronized (lock) {
            if (folders != null) {
                for (FolderEntry folder : folders) {
                    // Removes only the first equal element, from the first folder that contains
                    // it.
                    if (folder.getWordEntries().remove(item)) {
                        break;
                    }
                }
            }
        }

    }
    public void removeEditedEntries(){
        synchronized (lock) {
            if (folders != null) {
                for (FolderEntry folder : folders) {
                    for (int i = 0; i < folder.getWordEntries().size(); i++) {
                        WordEntry e = folder.getWordEntries().get(i);
                        if (e.isEdit()) {
                            folder.getWordEntries().remove(i);
                            // Stepping back re-checks the element shifted into slot i; e.g. [a*,
                            // b*, c] loses a, then b, leaving [c].
                            i--;
                        }
                    }
                }
            }
        }
    }
    /**
     * Sorts folder lists in place by natural order, but only for folders whose fragment has a
     * holder; this runs outside the lock.
     */
    public void sortFragmentEntries() {
        if (fragments == null || folders == null) return;
        int count = Math.min(fragments.size(), folders.size());
        for (int i = 0; i < count; i++) {
            WordListFragment fragment = fragments.get(i);
            ArrayList<WordEntry> entries = folders.get(i).getWordEntries();
            WordListFragment.WordListHolder holder = fragment.holder;
            if(holder != null) {
                Collections.sort(entries);
                holder.setEntries(entries);
                holder.notifyDataSetChanged();
            }

        }
    }
    public void clearEditFlags(){
        synchronized (lock) {
            hasEdits=false;
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    for (WordEntry e : folders.get(i).getWordEntries()) {
                        // hasEdits was just set false, so every entry's edit flag is cleared.
                        e.setEdit(hasEdits);
                    }
                }
            }
        }
    }

}
