/*
 * Shows the words of one lesson read-only, taken from a per-package database that is downloaded on
 * demand. onCreate opens the package database to see whether it exists; if it does not, it starts
 * ActivityDownloadLibs with request 1219, and onActivityResult either reloads the content or
 * closes the screen. setupContent reads the lesson's words on a pool thread into a single folder,
 * adds favorite and note data from the main dictionary database, and signals the inherited
 * loadHandler. reloadData repeats only the favorite and note step on the existing folders and
 * signals refreshHandler. lesson, folders, pagerAdapter and the handlers are inherited from
 * ListWordActivity_2.
 */
package com.vn.telveno.e.v.ui;

import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.text.StringUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.VipWordDb;
import app.dictionary.screens.CloseClickListener;
import app.screens.main.shared.common.tasks.FolderRefreshTask;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.elvetra.libs.common.ActivityDownloadLibs;
import com.tidee.ironservice.R;

import java.io.File;
import java.util.ArrayList;

public class PackageDetailActivity_2
    extends ListWordActivity_2 {
  /**
   * Builds folders from scratch off the main thread; it is called again after a successful
   * download, so it must not depend on earlier content.
   */
  @Override
  public void setupContent() {
    (new AsyncTask<Void, Integer, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        // isFinishing is checked after this short pause, so a screen closed in the meantime skips
        // all database work and never signals loadHandler.
        AppUtils.sleepQuietly(50);
        if (!isFinishing()) {
          VipWordDb dictionaryDbDAL = new VipWordDb(PackageDetailActivity_2.this, lesson.getPackage_id());
          int idLesson = lesson.getId();
          ArrayList<WordEntry> entrys = new ArrayList<>();
          SQLiteDatabase database = dictionaryDbDAL.database;
          if (database != null) {
            Cursor cursor;
            try {
              // The lesson id is an int, so the concatenated query holds only digits. A failed
              // query is logged and leaves the cursor null, and that null is still passed to
              // readEntries.
              cursor = database.rawQuery("select * from word where lesson_id = " + idLesson, null);
            }
            catch (Exception e) {
              app.chat.AppUtils.logError("Vip_DB", StringUtils.appendException(e, StringUtils.newBuilder("getAllEntry\n")), dictionaryDbDAL.context);
              cursor = null;
            }
            // When the package database did not open, this step is skipped and entrys stays an
            // empty list.
            entrys = dictionaryDbDAL.readEntries(cursor);
            if (cursor != null) {
              try {
                cursor.close();
              }
              catch (Exception e) {
                app.chat.AppUtils.logError("Vip_DB", StringUtils.appendException(e, StringUtils.newBuilder("getAllEntry\n")), dictionaryDbDAL.context);
              }
            }
          }

          // The package database is closed only after the cursor, since the cursor reads from it.
          dictionaryDbDAL.close();

          // khoi tao folders
          folders = new ArrayList<FolderEntry>();
          FolderEntry frmWord = new FolderEntry();
          frmWord.setWordEntries(entrys);
          // All of the lesson's words go into one folder with the fixed id -8 and the read-only
          // folder name.
          frmWord.setId(-8);
          frmWord.setName(getString(R.string.folder_learning_readonly));
          folders.add(frmWord);

          DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(PackageDetailActivity_2.this);
          // Favorite flags and notes come from the main dictionary database, not the package
          // database, so a second helper is opened and closed here.
          dictionaryDbHelper.markFavoritesInFolders(folders);
          dictionaryDbHelper.attachNotes(folders);
          dictionaryDbHelper.closeDb();

          // loadHandler moves the result to the main thread; it is sent only when the screen was
          // not finishing.
          loadHandler.sendEmptyMessage(0);
        }

        return null;
      }
    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public void reloadData() {
    // Unlike setupContent, this does not re-read words; it refreshes favorites and notes on the
    // folders list that is already there.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        if (!isFinishing()) {
          DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(PackageDetailActivity_2.this);
          dictionaryDbHelper.markFavoritesInFolders(folders);
          dictionaryDbHelper.attachNotes(folders);
          dictionaryDbHelper.closeDb();

          refreshHandler.sendEmptyMessage(0);
        }

        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }


  /**
   * Lesson words are read-only, so there is nothing selected to delete.
   */
  @Override
  public void refresh() {
  }

  @Override
  public void onResume() {
    if (pagerAdapter != null) {
      // pagerAdapter is null until the inherited setup has built it, so the first resume skips
      // this; afterwards folders are refreshed on a plain thread.
      Thread thread = new Thread(new FolderRefreshTask(this));
      thread.start();
    }

    // The refresh thread starts before super.onResume, so it can overlap with the parent's resume
    // work.
    super.onResume();
  }

  public void initExtras() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 1219 is the download request started in onCreate. Result 200 reads the new database; results
    // 1 and 2 close the screen and return without calling super; any other code falls through to
    // super.
    if (1219 == requestCode) {
      if (resultCode == 200) {
        setupContent();
      }
      else if (resultCode == 2) {
        finish();
        return;
      }
      else if (resultCode == 1) {
        finish();
        return;
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing lesson, or any package id containing "tuvung_all", closes the screen at once.
    if (lesson == null || lesson.getPackage_id().contains("tuvung_all")) {
      finish();
      return;
    }

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    View headerLayout = findViewById(R.id.header_layout);
    headerLayout.setBackgroundColor(themeColor);
    AppUtils.setStatusBarColor(PackageDetailActivity_2.this, themeColor);

    //download file
    String package_id = lesson.getPackage_id();
    // Opening the package database serves as an existence check: a null database means the package
    // has not been downloaded yet.
    VipWordDb vipWordDb = new VipWordDb(this, package_id);
    boolean hasDb = false;
    if (vipWordDb.database != null) {
      hasDb = true;
    }
    vipWordDb.close();
    if (!hasDb) {
      //download file zip
      if (!AppUtils.isNetworkAvailable(this)) {
        // Offline with no local database, the dialog's callback finishes the activity and onCreate
        // returns here, skipping the kid-lesson button setup.
        app.chat.AppUtils.showResourceDialogThen(R.string.no_internet_connection, PackageDetailActivity_2.this, new Handler(new Handler.Callback() {
          @Override
          public boolean handleMessage(Message message) {
            PackageDetailActivity_2.this.finish();

            return false;
          }
        }));
        return;
      }
      else {
        // A null cache directory shows the memory-error dialog and starts no download.
        File dir = CacheFiles.getCacheFile(this, "vip", lesson.getPackage_id());
        if (dir == null){
          app.chat.AppUtils.showMemoryErrorDialog(this, new CloseClickListener(this));
        }
        else {
          Intent intent = new Intent(getApplicationContext(), ActivityDownloadLibs.class);
          // Two source addresses, both keyed by package id, go to the downloader, which is asked
          // to unzip into dir and to treat the file as large.
          String url = StringUtils.concat("https://audio.example/v1/word/package?id=", lesson.getPackage_id());
          String url2 = StringUtils.concat("https://download.example/dic_e_v/vip/", lesson.getPackage_id(), ".zip");
          intent.putExtra("des", dir.getAbsolutePath());
          intent.putExtra("url", url);
          intent.putExtra("url2", url2);
          intent.putExtra("unzip", true);
          intent.putExtra("isLarge", true);
          this.startActivityForResult(intent, 1219);
        }
      }
    }

    // This also runs when a download was just started, so kid lessons hide the practice and game
    // buttons either way.
    if (lesson != null && lesson.is_kid()) {
      practiceButton.setVisibility(View.GONE);
      gameExampleButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

  }
}
