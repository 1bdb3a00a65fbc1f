package app.voice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.speech.WordListAdapter;

import com.dordalia.ActivityProConversation;
import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import java.util.ArrayList;

/**
 * Lines of a conversation lesson: the speaker, the line as the difficulty shows it, and the stars
 * of the user's own lines. playingPosition marks the line being played or practised. While
 * clickable, tapping a line practises the conversation from there, and its buttons play the line
 * or, for the user's lines, the user's own recording.
 */
public class ConversationAdapter extends BaseAdapter {
	public final ActivityProConversation activity;
	public final ArrayList<EntryProWord> list;
	public int playingPosition = -1;
	public boolean clickable = true;

	public ConversationAdapter(ActivityProConversation activity, ArrayList<EntryProWord> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Redraws the lines with their latest stars and the playing mark.
	 */
	public void checkDrawWordResult() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.pro_conversation_item, parent, false);
		final EntryProWord line = list.get(position);
		((TextView) row.findViewById(R.id.txt_person)).setText(line.getPerson());
		String text = line.displayName == null || line.displayName.equals("") ? line.getName() : line.displayName;
		((TextView) row.findViewById(R.id.txt_sentence)).setText(text);
		TextView star = (TextView) row.findViewById(R.id.txt_star);
		star.setText(line.getCharacter() == 1 ? WordListAdapter.stars(line.getStar()) : "");
		row.setSelected(position == playingPosition);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) activity.practiceFrom(position);
			}
		});
		row.findViewById(R.id.btn_listen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) activity.playWord(line);
			}
		});
		View myVoice = row.findViewById(R.id.btn_my_voice);
		myVoice.setVisibility(line.getCharacter() == 1 ? View.VISIBLE : View.GONE);
		myVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) activity.playWordFromList(position, null);
			}
		});
		return row;
	}
}
