package app.lib.common.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Chat rows: my messages on the right, the partner's on the left. A voice message (type 2) shows
 * a play mark and plays its recording when tapped; text rows leave taps to the list.
 */
public class ChatMessageAdapter extends BaseAdapter {
	public final Context context;
	public final List<ChatMessage> items;
	public MediaPlayer player;

	public ChatMessageAdapter(Context context, List<ChatMessage> items) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(20, 10, 20, 10);
		final ChatMessage message = items.get(position);
		row.setGravity(message.isMine ? Gravity.END : Gravity.START);
		if (message.type == 2) {
			row.setText(message.sender + ": \u25B6");
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(message.content);
				}
			});
		} else {
			row.setText(message.sender + ": " + message.content);
			row.setOnClickListener(null);
			row.setClickable(false);
		}
		return row;
	}

	/**
	 * Plays a recorded voice message, stopping the one playing before.
	 */
	public void play(String path) {
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			player.release();
			player = null;
		}
	}
}
