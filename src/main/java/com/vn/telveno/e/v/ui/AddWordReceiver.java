/*
 * Handles a broadcast that carries a serialized word entry under the "entry" extra and adds it to
 * the favorites table, unless that word is already a favorite.
 */
package com.vn.telveno.e.v.ui;

import app.dictionary.db.DictionaryDbHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvetra.libs.entry.WordEntryPractice;

public class AddWordReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) return;
		
		WordEntryPractice entry = (WordEntryPractice) intent.getSerializableExtra("entry");
		if (entry == null) return;
		int type = entry.getType();
		// Entries of type 4 are stored as type 0
		if (type == 4) type = 0; 
		DictionaryDbHelper db = new DictionaryDbHelper(context);
		// The check first keeps a word from being inserted twice; an existing favorite is left as
		// it is.
		if (!db.isFavorite(entry.getWord())) {
			db.insertFavorite(entry.getWord(), entry.getMean(), entry.getPro(),
					type, 1);
			
		}
		db.closeDb();
	}

}
