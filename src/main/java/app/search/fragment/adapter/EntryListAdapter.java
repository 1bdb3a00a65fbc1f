/*
 * List adapter that shows each WordEntry in a TranslateWordView, rebinding recycled rows instead
 * of creating new ones.
 */
package app.search.fragment.adapter;

import app.dialog.ops.TranslateWordView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralberex.downloader.me.entry.WordEntry;

import java.util.ArrayList;

public class EntryListAdapter extends BaseAdapter {
    public ArrayList<WordEntry> entries = new ArrayList<>();
    public Activity activity;
    public boolean editMode=false;
    public EntryListAdapter(Activity activity){
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // A null list is replaced with an empty one, so the count becomes 0.
        if(entries == null) entries = new ArrayList<>();
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions or a null list return null instead of throwing.
        if(entries == null || i < 0 || i > entries.size()-1)  return null;
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TranslateWordView item = null;
        if(view == null){
            item = new TranslateWordView(activity);
        }
        else{
            // Recycled views are assumed to be TranslateWordView rows made by this adapter.
            item = (TranslateWordView) view;
        }
        item.bind(entries.get(i));
        return item;
    }

    @Override
    public boolean isEnabled(int position) {
        // An empty list reports every position as disabled.
        if(getCount() == 0) return false;
        return super.isEnabled(position);
    }
}
