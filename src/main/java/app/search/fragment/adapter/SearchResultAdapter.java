package app.search.fragment.adapter;

import app.dialog.ops.QuickSearchView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralberex.downloader.me.entry.WordEntrySearch;

import java.util.ArrayList;

/**
 * Search suggestions as QuickSearchView rows, which work in an activity and in the
 * quick-translate service. The rows report to listener. items is the adapter's own copy, so
 * callers may clear and refill it.
 */
public class SearchResultAdapter extends BaseAdapter {
    public final ArrayList<WordEntrySearch> items;
    public QuickSearchView.QuickSearchListener listener;
    public Context context;

    public SearchResultAdapter(Context context, ArrayList<WordEntrySearch> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<WordEntrySearch>() : new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i < 0 || i > items.size() - 1) return null;
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QuickSearchView item;
        if (view instanceof QuickSearchView) {
            item = (QuickSearchView) view;
            item.showEntry(items.get(i));
        } else {
            item = new QuickSearchView(context, items.get(i));
        }
        // Set on every bind so a recycled row reports to the current listener.
        item.setIF_SearchItem(listener);
        return item;
    }
}
