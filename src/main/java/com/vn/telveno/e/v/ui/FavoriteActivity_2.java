/*
 * Shows the user's saved words grouped into folders, building on ListWordActivity_2, and applies
 * the word-item actions to both the favorites database and the folder pager adapter. The move and
 * delete actions each open their own DictionaryDbHelper, write, close it, call backupFavorites and
 * then update the adapter's fragments. setupContent and reloadData read every folder with its
 * words on a pool thread and then signal the UI through loadHandler or refreshHandler. The
 * add-folder button opens FolderActivity with request code 218.
 */
package com.vn.telveno.e.v.ui;

import app.chat.util.AppUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.dialog.ops.WordItemView;
import app.dictionary.screens.FavoritePromptTask;
import app.search.fragment.adapter.FolderPagerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.LessonEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.elvetra.libs.entry_account.UserData;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class FavoriteActivity_2 extends ListWordActivity_2 implements WordItemView.WordItemActions {

	/**
	 * For every folder, deletes each entry flagged as edited from favorite_tbl. Afterwards the
	 * adapter drops the edited entries.
	 */
	@Override
	public void refresh() {
		DictionaryDbHelper db = new DictionaryDbHelper(FavoriteActivity_2.this);
							
		for (FolderEntry folder : folders) {
			
			ArrayList<WordEntry> list = folder.getWordEntries();
			if (list == null) continue;
			// A string literal is interned, so this lock is shared with any code that synchronizes
			// on the same literal, such as the new-id lookup in FolderActivity.
			synchronized ("DicDBNew") {
				if (db.db == null) continue;
				ArrayList<WordEntry> l = new ArrayList<WordEntry>();
				for (WordEntry en : list) {
					if (en.isEdit()) l.add(en);
				}
				for (WordEntry en : l) {
					try {
						String word = en.getWord();
						long kq = db.db.delete("favorite_tbl", "word = ?"
								, new String[] {word});
						// Only a deleted row (count above zero) clears the favorite flag. A word
						// with no row keeps its flag, and an exception is logged while the loop
						// goes on to the next word.
						if (kq > 0) {
							en.setFavorite(false);
						}
					} catch (Exception e) {
						app.chat.AppUtils.logError("DicDBNew", "deleteSelectedFav\n" + e.toString(), db.context);
					}																				
				}
				
			}
		}
		db.closeDb();
		pagerAdapter.removeEditedEntries();
	}

	/**
	 * Removes and re-adds the word's favorite row, then moves the entry to index 0 of the first
	 * folder list that contained it, holding the adapter's lock.
	 */
	@Override
	public void moveToFirst(WordEntry en) {
		DictionaryDbHelper db = new DictionaryDbHelper(FavoriteActivity_2.this);
		db.removeFavorite(en.getWord());
		db.addFavorite(en);
		db.closeDb();
		app.util.AppUtils.backupFavorites(this, false, null);
		synchronized (FolderPagerAdapter.lock) {
			if (null != pagerAdapter.folders) {
				for (FolderEntry fe : pagerAdapter.folders) {
					// remove returns true only for the folder that held the entry, so the break
					// stops after one move. An entry found in no folder is not added anywhere.
					if (fe.getWordEntries().remove(en)) {
						fe.getWordEntries().add(0, en);
						break;
					}
				}
			}
		}
		pagerAdapter.updateFragmentEntries();	
	}
	/**
	 * Removes the favorite row and backs up favorites, then drops the entry from the adapter and
	 * calls onDataChanged.
	 */
	@Override
	public void delete(final WordEntry en) {
		DictionaryDbHelper db = new DictionaryDbHelper(FavoriteActivity_2.this);
		db.removeFavorite(en.getWord());
		db.closeDb();
												
		app.util.AppUtils.backupFavorites(this, false, null);
		pagerAdapter.removeEntry(en);
		pagerAdapter.updateFragmentEntries();
		onDataChanged();
	}
	/**
	 * Ignores the entry passed in and runs whatever the btnMoveTo click listener does.
	 */
	@Override
	public void markChecked( WordEntry en) {
		findViewById(R.id.btnMoveTo).performClick();						
	}

	/**
	 * The entry is removed from the adapter while it still has its old folder id and is added back
	 * after setFolder_id, and its database row is deleted and re-added with the new id.
	 */
	@Override
	public void moveToFolder(final WordEntry en,final int folderId) {
		DictionaryDbHelper db = new DictionaryDbHelper(FavoriteActivity_2.this);
		db.removeFavorite(en.getWord());
		pagerAdapter.removeEntry(en);
		
		en.setFolder_id(folderId);
		db.addFavorite(en);
		db.closeDb();
		
		pagerAdapter.addEntry(en);
		pagerAdapter.updateFragmentEntries();
	
		onDataChanged();
		app.util.AppUtils.backupFavorites(this, false, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (titleView != null) titleView.setText(R.string.btnYourWord);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		findViewById(R.id.header_layout).setBackgroundColor(themeColor);
		
		View btnAddFolder = findViewById(R.id.btnAddFolder);
		btnAddFolder.setVisibility(View.VISIBLE);
		btnAddFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iIn = new Intent(FavoriteActivity_2.this, FolderActivity.class);
				iIn.putExtra("color", themeColor);
				startActivityForResult(iIn, 218);
			}
		});
		
		AppUtils.setStatusBarColor(this, themeColor);
		
		// Builds the lesson record for this screen with category id 999, id 0 and the same title
		// as the header.
		lesson = new LessonEntry();
		lesson.setCate_id(999);
		lesson.setName(getString(R.string.btnYourWord));
		lesson.setId(0);
		
		// When no user is logged in, FavoritePromptTask starts on a plain background thread.
		if (!UserData.isLogin(this)) new Thread(new FavoritePromptTask(this)).start();
	}
	@Override
	@SuppressLint("MissingSuperCall")
	public void onSaveInstanceState(Bundle outState) {
		// Skips the default state saving
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setupContent () {
		// Waits 500 ms, then replaces folders with a fresh list of folders and words, attaches
		// notes, and posts message 0 to loadHandler.
		AsyncTask<Void, Void, Void> as = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				AppUtils.sleepQuietly(500);
				// The pause comes before the lock is taken; an activity that is finishing stops
				// here without touching the database.
				if (isFinishing()) return null;
				// The literal lock serialises setupContent and reloadData, so the two never fill
				// folders at the same time.
				synchronized ("FavoriteActivity_2") {
					DictionaryDbHelper db = new DictionaryDbHelper(FavoriteActivity_2.this);
					folders = db.getFoldersWithWords();
					db.attachNotes(folders);
					db.closeDb();
					loadHandler.sendEmptyMessage(0);
				}
				
				return null;
			}
			
		};
		as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void reloadData() {
		AsyncTask<Void, Void, Void> as = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Unlike setupContent, there is no delay here, and the result is signalled on
				// refreshHandler.
				if (isFinishing()) return null;
				synchronized ("FavoriteActivity_2") {
					DictionaryDbHelper db = new DictionaryDbHelper(FavoriteActivity_2.this);
					ArrayList<FolderEntry> f2 = db.getFoldersWithWords();
					// The existing list object is cleared and refilled rather than replaced, so
					// anything holding the folders reference sees the new contents; the adapter's
					// lock keeps its walks from seeing the list half filled.
					synchronized (FolderPagerAdapter.lock) {
						folders.clear();
						folders.addAll(f2);
					}
					
					// Notes are attached outside the adapter lock, after the list has been
					// refilled.
					db.attachNotes(folders);
					db.closeDb();
					
					refreshHandler.sendEmptyMessage(0);
				}
				return null;
			}
			
		};
		as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
