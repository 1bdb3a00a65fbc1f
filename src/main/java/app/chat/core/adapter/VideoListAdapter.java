package app.chat.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		row.setPadding(24, 24, 24, 24);
		VideoEntry entry = entries.get(position);
		row.setText(entry.getName() + "\n" + entry.getSize_file_string() + (entry.isFileExist() ? "  \u2713" : ""));
		return row;
	}
}
