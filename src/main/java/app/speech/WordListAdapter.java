package app.speech;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordalia.ActivityPro;
import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import java.util.ArrayList;

/**
 * Words of a pronunciation lesson. Each row shows the word, its meaning and stars, and has
 * buttons to hear the word, to say it, to hear one's own recording of it and to mark it as a
 * favorite (kept in the library database at dbName). selectedIndex is the row last used.
 */
public class WordListAdapter extends BaseAdapter {
	public final ActivityPro activity;
	public final ArrayList<EntryProWord> words;
	public final String dbName;
	public int selectedIndex = -1;

	public WordListAdapter(ActivityPro activity, ArrayList<EntryProWord> words) {
		this.activity = activity;
		this.words = words;
		dbName = activity.getDatabasePath("LibDB.db").getPath();
	}

	/**
	 * Clears the recording mark of every word and redraws the list.
	 */
	public void reset() {
		if (words != null) {
			for (EntryProWord word : words) word.setRecording(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return words == null ? 0 : words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.pro_word_item, parent, false);
		final EntryProWord word = words.get(position);
		((TextView) row.findViewById(R.id.txt_word)).setText(word.getName());
		((TextView) row.findViewById(R.id.txt_mean)).setText(word.getMean());
		((TextView) row.findViewById(R.id.txt_star)).setText(stars(word.getStar()));
		row.setSelected(position == selectedIndex);
		row.findViewById(R.id.btn_record).setSelected(word.recording);
		row.findViewById(R.id.btn_listen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playWord(word);
				selectedIndex = position;
				notifyDataSetChanged();
			}
		});
		row.findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.stopEverything();
				selectedIndex = position;
				activity.startListening(word);
			}
		});
		row.findViewById(R.id.btn_my_voice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playWordFromList(position, null);
				selectedIndex = position;
				notifyDataSetChanged();
			}
		});
		View favorite = row.findViewById(R.id.img_favorite);
		favorite.setSelected(word.isFavorite());
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				word.setFavorite(!word.isFavorite());
				word.updateItSelfToFavDB(dbName);
				notifyDataSetChanged();
			}
		});
		return row;
	}

	/**
	 * Stars as text, e.g. 2 gives "★★☆".
	 */
	public static String stars(int star) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3; i++) text.append(i < star ? '\u2605' : '\u2606');
		return text.toString();
	}
}
