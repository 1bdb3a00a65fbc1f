/*
 * Builds the list locally and assigns it to historyItems just before sending message 0, so
 * HistoryCallback reads the finished list.
 */
package app.chat.core.history;

import android.database.Cursor;

import app.chat2.ChatDatabase;

import com.elvetra.libs.chat.HistoryActivity;

import java.util.ArrayList;

/**
 * Runs on a background thread: reads the saved chats from chat.db, newest first, into the
 * screen's historyItems and signals its handler.
 */
public class LoadHistoryRunnable implements Runnable {
	public final HistoryActivity activity;

	public LoadHistoryRunnable(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<HistoryItem> items = new ArrayList<>();
		ChatDatabase chatDatabase = new ChatDatabase(activity);
		// If the database did not open, an empty list is still handed over and the handler is
		// still signalled.
		if (chatDatabase.database != null) {
			Cursor cursor = null;
			try {
				cursor = chatDatabase.database.rawQuery("SELECT id, partner, nation, date FROM log_tbl ORDER BY id DESC", null);
				while (cursor.moveToNext()) {
					HistoryItem item = new HistoryItem();
					item.id = cursor.getInt(0);
					item.partner = cursor.getString(1);
					item.nation = cursor.getString(2);
					item.date = cursor.getString(3);
					items.add(item);
				}
			} catch (Exception e) {
				// A failing query is logged; rows read before the failure are kept, and the cursor
				// and database are still closed below.
				app.chat.AppUtils.logError("ChatDB", "LoadHistory\n" + e, activity);
			}
			if (cursor != null) cursor.close();
			chatDatabase.close();
		}
		activity.historyItems = items;
		activity.handler.sendEmptyMessage(0);
	}
}
