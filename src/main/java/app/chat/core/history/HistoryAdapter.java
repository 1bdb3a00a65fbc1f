/*
 * Builds every row from scratch in getView without reusing convertView, so a change of removeMode
 * shows after notifyDataSetChanged. Tapping a row starts HistoryDetailActivity with the chat's id
 * under "id". Its delete button removes the log_tbl row with that id, then drops the item from the
 * shared items list.
 */
package app.chat.core.history;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat2.ChatDatabase;

import com.elvetra.libs.chat.HistoryActivity;
import com.elvetra.libs.chat.HistoryDetailActivity;
import com.tidee.ironservice.R;

import java.util.ArrayList;

/**
 * Saved chats, one row each. Tapping a row opens its messages; in removeMode each row shows a
 * delete button that removes the chat from chat.db.
 */
public class HistoryAdapter extends BaseAdapter {
	public final HistoryActivity activity;
	public final ArrayList<HistoryItem> items;
	/**
	 * Off by default and read on every getView; after a change, notifyDataSetChanged is needed for
	 * rows to show or hide their delete buttons.
	 */
	public boolean removeMode = false;

	public HistoryAdapter(HistoryActivity activity, ArrayList<HistoryItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the database row id, not the position, so ids stay tied to their chats when rows
		// are deleted.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryItem item = items.get(position);
		LinearLayout row = new LinearLayout(activity);
		row.setPadding(20, 16, 20, 16);
		TextView text = new TextView(activity);
		text.setText(item.partner + " (" + item.nation + ")\n" + item.date);
		// Width 0 with weight 1 lets the text take all the space the delete button leaves.
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HistoryDetailActivity.class);
				intent.putExtra("id", item.id);
				activity.startActivity(intent);
			}
		});
		if (removeMode) {
			ImageView delete = new ImageView(activity);
			delete.setImageResource(R.drawable.delete);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatDatabase chatDatabase = new ChatDatabase(activity);
					// When the database did not open, nothing is deleted from it, but the item
					// still leaves the list below.
					if (chatDatabase.database != null) {
						chatDatabase.database.delete("log_tbl", "id=?", new String[]{String.valueOf(item.id)});
					}
					chatDatabase.close();
					items.remove(item);
					notifyDataSetChanged();
				}
			});
			row.addView(delete);
		}
		return row;
	}
}
