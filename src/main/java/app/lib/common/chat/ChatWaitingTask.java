package app.lib.common.chat;

import android.widget.ArrayAdapter;

import com.elvetra.libs.chat.RoomChatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs on a background thread while the chat waits for a partner: reads the English word list
 * asset into the screen's stringList and gives it to the message box as suggestions.
 */
public class ChatWaitingTask implements Runnable {
	public final RoomChatActivity activity;

	public ChatWaitingTask(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ArrayList<String> words = new ArrayList<>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("wordsEnNew.txt")));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.equals("")) words.add(line);
			}
		} catch (IOException e) {
			e.toString();
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException ignored) {
			}
		}
		activity.stringList = words;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) return;
				activity.inputMessage.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, words));
			}
		});
	}
}
