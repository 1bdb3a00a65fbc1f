/*
 * Lists the user's word folders, lets the user rename a folder or create a new one, and writes
 * each change to the folder table. FolderLoadTask loads the folders in the background and hands
 * them to handler as msg.obj. The handler creates the adapter on the first delivery and refills it
 * on later ones. Results with request code 218 rename a folder by id, and results with 219 create
 * a new one. Both set RESULT_OK for the caller, and the title shows the folder count once the
 * adapter exists.
 */
package com.vn.telveno.e.v.ui;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.dialog.ops.FolderView;
import app.dictionary.screens.FolderLoadTask;
import app.main.dic.module.words.screens.adapter.FolderListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.elvetra.libs.ActivityEdittext;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity {
	public ListView folderList;
	/**
	 * Stays null until handler receives the first folder list. updateTitle and the result handling
	 * check for that.
	 */
	public FolderListAdapter adapter;
	public View addButton;
	/**
	 * Set in onCreate from the dark or light theme choice and used for the header and status bar.
	 */
	public int themeColor;
	public TextView titleView;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 218 carries a folder id and a new name. A folder with that id is renamed in
		// the adapter and in the database; an unknown id changes nothing.
		if (requestCode == 218) {
			if (resultCode == Activity.RESULT_OK && adapter != null) {
				FolderEntry preFolder = null;
				int id = data.getIntExtra("id", 0);
				String newName = data.getStringExtra("result_data");
				for (FolderEntry en : adapter.folders) {
					if (id == en.getId()) {
						preFolder = en;
						break;
					}
				}
				if (preFolder != null) {
					preFolder.setName(newName);
					adapter.notifyDataSetChanged();
					
					DictionaryDbHelper db = new DictionaryDbHelper(FolderActivity.this);
					db.saveFolder(preFolder);
					db.closeDb();
					setResult(Activity.RESULT_OK);
				}
			}
		}
		else if (requestCode == 219) {
			if (resultCode == Activity.RESULT_OK && adapter != null) {
				// Request code 219 carries a new folder name. The new id is one more than the
				// largest id in folder_tbl; for example, ids 1, 2 and 5 give 6.
				String name = data.getStringExtra("result_data");
				// -9 marks that no id was found. It stays when the database handle is null or the
				// query throws, and then no folder is created. An empty table returns one row
				// whose null max reads as 0, giving id 1.
				int id = -9;
				
				DictionaryDbHelper db = new DictionaryDbHelper(FolderActivity.this);
				synchronized ("DicDBNew") {
					if (db.db == null) {
						
					}
					else {
						try {
							
							Cursor cursor = db.db.rawQuery(
									"select max(id) as max from folder_tbl", null);
							while (cursor.moveToNext()) {
								int indexId = cursor
										.getColumnIndex("max");
								id = cursor.getInt(indexId) + 1;
							}
							cursor.close();
						} catch (Exception e) {
							app.chat.AppUtils.logError("DicDBNew", "getNewId\n" + e.toString(), db.context);
						}
					}
				}
				if (id != -9) {
					FolderEntry en = new FolderEntry();
					en.setId(id);
					// The weight takes the same value as the new id.
					en.setWeight(id);
					en.setName(name);
					
					db.saveFolder(en);
					adapter.folders.add(en);
					adapter.notifyDataSetChanged();
					setResult(Activity.RESULT_OK);
				}
				db.closeDb();
			}
		}
		
		// Runs for every request code, so the count in the title follows any change.
		updateTitle();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// A message that arrives after finish is dropped.
			if (isFinishing()) return false;
			ArrayList<FolderEntry> folders = (ArrayList<FolderEntry>) msg.obj;
			if (adapter == null) {
				// The first list becomes the adapter's data. Later lists are copied into the
				// existing adapter list, so the adapter keeps the same list object.
				adapter = new FolderListAdapter(FolderActivity.this, folders);
				folderList.setAdapter(adapter);
			}
			else {
				adapter.folders.clear();
				adapter.folders.addAll(folders);
				adapter.notifyDataSetChanged();
			}

			updateTitle();
			return false;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView to apply to the
		// inflated views.
		boolean kq = AppSettings.isDarkTheme(this);
		if (kq) {
			setTheme(R.style.MyAppThemeDark);
			themeColor = getResources().getColor(R.color.background_color_dark);
		}
		else {
			setTheme(R.style.MyAppThemeLight);
			themeColor = getResources().getColor(R.color.main_your_word);
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.folder_activity);
		
		findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		
		findViewById(R.id.header_layout).setBackgroundColor(themeColor);
		AppUtils.setStatusBarColor(this, themeColor);
		
		folderList = (ListView) findViewById(R.id.listFolder);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				FolderEntry en = (FolderEntry) adapter.getItem(position);
				FolderView.startEdit(FolderActivity.this, en);
			}
		});
		addButton = findViewById(R.id.btn_add_folder);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only VIP users may add folders, at most 20. With 20 or more, the limit dialog
				// shows instead of the name editor.
				if (AppSettings.isVip(FolderActivity.this)) {
					if (adapter != null && adapter.getCount() >= 20) {
						String alert = getString(R.string.folder_max_number_alert,
								20);
						app.chat.AppUtils.showTextDialog(alert, FolderActivity.this);
					}
					else {
						Intent iIn = new Intent(FolderActivity.this, ActivityEdittext.class);
						iIn.putExtra("data", "");
						iIn.putExtra("label", getString(R.string.folder_name));
						startActivityForResult(iIn, 219);
					}
				}
				else {
                    // Non-VIP users get a dialog that can't be cancelled. Its upgrade button opens
                    // SettingActivity with the upgrade flag and closes this screen.
                    new android.app.AlertDialog.Builder(FolderActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.folder_vip_request)
                            .setPositiveButton(R.string.upgrade_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent iIn = new Intent(FolderActivity.this, SettingActivity.class);
                                    iIn.putExtra("upgrade", true);
                                    startActivity(iIn);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.btnCancel, null)
                            .show();
				}
			}
		});
		
		updateTitle();
		
		// Loading starts after the list view and title are set up, so the handler finds folderList
		// ready.
		AsyncTask<Void, Void, Void> as = new FolderLoadTask(this);
		as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@SuppressLint("SetTextI18n")
	public final void updateTitle() {
		if (adapter == null) {
			titleView.setText(R.string.folder_manage);
		}
		else {
			String title = getString(R.string.folder_manage)
					+ " (" + adapter.getCount() + ")";
			titleView.setText(title);
		}
	}
}
