/*
 * List adapter that shows WordEntrySearch results in SearchItemView rows and gives each row the
 * current item listener.
 */
package app.search.fragment.adapter;

import app.dialog.ops.QuickSearchView;
import app.dialog.ops.SearchItemView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralberex.downloader.me.entry.WordEntrySearch;

import java.util.ArrayList;

public class SearchResultAdapter2 extends BaseAdapter {
    public ArrayList<WordEntrySearch> entries = new ArrayList<>();
    public QuickSearchView.QuickSearchListener itemListener;
    public Activity activity;
    public SearchResultAdapter2(Activity activity, ArrayList<WordEntrySearch> entries){
        this.activity = activity;
        // Holds the caller's list itself; a null list is replaced on the next getCount call.
        this.entries = entries;
    }


    @Override
    public int getCount() {
        if(entries == null) entries = new ArrayList<>();
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this assumes entries is not null.
        if( i < 0 || i > entries.size()-1)  return null;
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchItemView item = null;
        if(view == null){
            item = new SearchItemView(activity, entries.get(i));
        }
        else{
            item = (SearchItemView) view;
        }
        item.bind(entries.get(i));
        // Set on every bind, so recycled rows pick up whatever listener is current.
        item.setIF_SearchItem(itemListener);
        return item;
    }

    @Override
    public boolean isEnabled(int position) {
        // An empty list makes every position disabled.
        if(getCount() == 0) return false;
        return super.isEnabled(position);
    }

}
