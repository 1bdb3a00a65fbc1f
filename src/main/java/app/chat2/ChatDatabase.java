/*
 * Opens the chat.db SQLite database at version 1 and makes sure its log_tbl table exists.
 */
package app.chat2;

import app.chat.AppUtils;

import app.text.StringUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDatabase extends SQLiteOpenHelper {

	public Context context;
	public SQLiteDatabase database = null;
	
	public ChatDatabase(Context context) {
		super(context, "chat.db", null, 1);
		this.context = context;
		
		try {
			database = getWritableDatabase();		
		} catch(Exception e) {
			AppUtils.logError("ChatDB", StringUtils.newBuilder("ChatDB\n").append(e.toString()).toString(), context);
		}
		
		// The helper itself calls onCreate only when the file is first made, so it is called here
		// as well; IF NOT EXISTS makes the repeat harmless, and if opening failed, database is
		// null and onCreate returns at once.
		onCreate(database);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(db == null) return;
		
			try {
	            db .execSQL("CREATE TABLE IF NOT EXISTS log_tbl(id INTEGER PRIMARY KEY   AUTOINCREMENT, partner TEXT, nation TEXT, date TEXT, conversation TEXT);");
			} catch(Exception e) {
				AppUtils.logError("ChatDB", StringUtils.appendException(e, StringUtils.newBuilder("onCreate\n")), context);
			}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
}
