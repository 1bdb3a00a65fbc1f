/*
 * Feeds a list view straight from the items list: getCount and getItem read it directly, and
 * getView fills the platform's two-line row with the word on top and its meaning below.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvetra.libs.entry.EntryProWord;

import java.util.ArrayList;

/**
 * Suggestions of the popup search, each row showing a word and its meaning.
 */
public class EntryAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<EntryProWord> items;

    public EntryAdapter(Context context, ArrayList<EntryProWord> items) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it show once
        // notifyDataSetChanged is called.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a missing row is inflated; a recycled one already holds text1 and text2, which are
        // refilled below.
        if (view == null) {
            view = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        EntryProWord entry = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry.getMean());
        return view;
    }
}
