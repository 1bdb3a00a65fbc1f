/*
 * Lists categories as plain TextViews built in code. A null entries list shows nothing, and
 * getItem and getItemId return the entry and its position.
 */
package app.chat.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvetra.libs.entry.VideoCategoryEntry;

import java.util.ArrayList;

/**
 * Video categories, one row with the category name each.
 */
public class VideoCategoryAdapter extends BaseAdapter {
	public final Activity activity;
	public final ArrayList<VideoCategoryEntry> entries;

	public VideoCategoryAdapter(Activity activity, ArrayList<VideoCategoryEntry> entries) {
		this.activity = activity;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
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
		// A recycled TextView is reused as is; the padding (in pixels) is set on every call, so
		// new and reused rows look alike.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		row.setPadding(24, 24, 24, 24);
		row.setText(entries.get(position).getName());
		return row;
	}
}
