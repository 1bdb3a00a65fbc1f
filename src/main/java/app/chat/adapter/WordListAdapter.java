package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.views.WordPracticeView;

import com.elvetra.libs.entry.WordEntryPractice;

import java.util.ArrayList;

/**
 * Words missed in a practice round, one WordPracticeView (word and meaning) per row. The games
 * refill entries in place between rounds.
 */
public class WordListAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<WordEntryPractice> entries;

    public WordListAdapter(Context context, ArrayList<WordEntryPractice> entries) {
        this.context = context;
        // A copy, so clearing the screen's list for the next round keeps these rows.
        this.entries = new ArrayList<>(entries);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordEntryPractice entry = entries.get(position);
        if (convertView instanceof WordPracticeView) {
            ((WordPracticeView) convertView).bind(entry);
            return convertView;
        }
        return new WordPracticeView(context, entry);
    }
}
