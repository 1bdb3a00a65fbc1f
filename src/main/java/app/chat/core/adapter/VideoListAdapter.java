/*
 * Lists videos as two-line rows built in code. getView reuses a recycled LinearLayout, adds its
 * two TextViews once, then refills them for the position.
 */
package app.chat.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetra.libs.entry.VideoEntry;

import java.util.ArrayList;

/**
 * Videos of one category: name and file size, with a check mark once the video is downloaded.
 */
public class VideoListAdapter extends BaseAdapter {
	public final Activity activity;
	public final ArrayList<VideoEntry> entries;

	public VideoListAdapter(Activity activity, ArrayList<VideoEntry> entries) {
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
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(activity);
		// A fresh layout has no children, so this setup runs once per row; child 0 becomes the
		// name line and child 1 the size line.
		if (row.getChildCount() == 0) {
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(24, 24, 24, 24);
			row.addView(new TextView(activity));
			row.addView(new TextView(activity));
		}
		VideoEntry entry = entries.get(position);
		((TextView) row.getChildAt(0)).setText(entry.getName());
		((TextView) row.getChildAt(1)).setText(entry.getSize_file_string() + (entry.isFileExist() ? "  \u2713" : ""));
		return row;
	}
}
