package app.chat.core.conversation;

import android.database.Cursor;

import app.chat2.ChatDatabase;
import app.lib.common.chat.ChatMessage;

import com.elvetra.libs.chat.HistoryDetailActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Runs on a background thread: reads the messages of the chat with the screen's conversationId
 * from chat.db, then signals the screen's handler. An unknown id gives an empty list.
 */
public class HistoryLoader implements Runnable {
	public final HistoryDetailActivity activity;

	public HistoryLoader(HistoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<ChatMessage> messages = new ArrayList<>();
		ChatDatabase chatDatabase = new ChatDatabase(activity);
		if (chatDatabase.database != null) {
			Cursor cursor = null;
			try {
				cursor = chatDatabase.database.rawQuery("SELECT conversation FROM log_tbl WHERE id=?",
						new String[]{String.valueOf(activity.conversationId)});
				if (cursor.moveToFirst()) {
					ChatMessage[] saved = new Gson().fromJson(cursor.getString(0), ChatMessage[].class);
					if (saved != null) Collections.addAll(messages, saved);
				}
			} catch (Exception e) {
				app.chat.AppUtils.logError("ChatDB", "HistoryLoader\n" + e, activity);
			}
			if (cursor != null) cursor.close();
			chatDatabase.close();
		}
		activity.messages = messages;
		activity.handler.sendEmptyMessage(0);
	}
}
