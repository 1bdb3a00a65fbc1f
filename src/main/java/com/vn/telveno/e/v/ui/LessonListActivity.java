/*
 * Lists the lessons of one downloadable word package, passed as the serializable "cate" extra, and
 * launches practice and game screens over its words. onCreate applies the theme and wires the
 * buttons, then opens the package's VipWordDb: if that has no database it calls startDownload,
 * otherwise it runs LessonLoadTask. A download result of 200 sets downloadDone and runs
 * LessonLoadTask again. lessonsLoadedHandler turns a lesson list into the adapter and calls
 * updateLessonProgress, which merges saved progress from LibDatabase and shows the package percent
 * in the title. Practice buttons go through loadEntries, whose background results reach
 * practiceHandler; requestCounter, shared with the progress dialog's cancel listener, drops stale
 * results.
 */
package com.vn.telveno.e.v.ui;

import app.dictionary.db.VipWordDb;
import app.dictionary.db.WordDatabase;
import app.chat2.LibDatabase;
import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.text.StringUtils;
import app.dictionary.screens.LessonActionListener;
import app.vocab.feature.study.screens.lessons.LessonLoadTask;
import app.vocab.feature.study.screens.lessons.adapter.LessonAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.LessonEntry;
import com.ralberex.downloader.me.entry.PackageEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.elvetra.libs.common.ActivityDownloadLibs;
import com.elvetra.libs.entry.EntryCateLib;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.practice.GamePracticeActivity;
import com.elvetra.libs.practice.ListeningPracticeActivity;
import com.tidee.ironservice.R;

import java.io.File;
import java.util.ArrayList;

public class LessonListActivity extends Activity {
    public ListView lessonListView;
    public Button practiceButton;
    public Button practiceListenButton;
    public Button gameExampleButton;
    public Button game1ImageButton;
    public Button game4ImagesButton;
    public View clearButton;
    public PackageEntry packageEntry;
    public LessonAdapter lessonAdapter;
    public int themeColor;
    public ProgressDialog progressDialog;
    /**
     * Set once a download returns 200. lessonsLoadedHandler checks it so that an empty lesson list
     * after a finished download does not start another download.
     */
    public boolean downloadDone = false;
    public TextView titleView;

    /**
     * Both early exits end the activity. With no network a dialog is shown and its handler
     * finishes when it fires; when CacheFiles gives no package directory, a memory error dialog
     * finishes on click.
     */
    public void startDownload() {
        if (!AppUtils.isNetworkAvailable(this)) {
            app.chat.AppUtils.showResourceDialogThen(R.string.no_internet_connection, this, new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    finish();
                    return false;
                }
            }));
            return;
        }
        File des = CacheFiles.getPackageDir(this, "vip", packageEntry.getId_str());
        if (des == null) {
            app.chat.AppUtils.showMemoryErrorDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }

        // The download activity gets the target directory, two addresses built from the package id
        // string, and flags asking it to unzip and to treat the file as large. Its result comes
        // back to onActivityResult under request code 1219.
        Intent i = new Intent(getApplicationContext(), ActivityDownloadLibs.class);
        String url = StringUtils.concat("https://audio.vocab-app.example/v1/word/package?id=", packageEntry.getId_str());
        String url2 = StringUtils.concat("https://download.vocab-app.example/dic_e_v/vip/", packageEntry.getId_str(), ".zip");
        i.putExtra("des", des.getAbsolutePath());
        i.putExtra("url", url);
        i.putExtra("url2", url2);
        i.putExtra("unzip", true);
        i.putExtra("isLarge", true);
        startActivityForResult(i, 1219);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1219 is the request code used by startDownload. Result 200 marks the download done and
        // reloads lessons, and 1 or 2 end the activity without calling super. Any other result
        // leaves the screen open and passes on to super.
        if (1219 == requestCode) {
            if (resultCode == 200) {
                downloadDone = true;
                new LessonLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (resultCode == 1 || resultCode == 2) {
                    finish();
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because Android needs it before views are
        // inflated. themeColor follows the theme: the dark background color or the main color.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
            themeColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);
            themeColor = getResources().getColor(R.color.main);
        }
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(true);
        // Cancelling the dialog bumps requestCounter, so a loadEntries thread still running holds
        // an outdated id and its result is never sent.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                requestCounter++;
            }
        });

        setContentView(R.layout.lesson_list_activity);

        packageEntry = (PackageEntry) getIntent().getSerializableExtra("cate");
        // Finishes immediately when there is no package or its id contains "tuvung_all". The
        // return keeps the rest of setup from using a null package.
        if (packageEntry == null || packageEntry.getId_str().contains("tuvung_all")) {
            finish();
            return;
        }

        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(packageEntry.getTitle());

        AppUtils.setStatusBarColor(this, themeColor);
        findViewById(R.id.header_layout).setBackgroundColor(themeColor);

        clearButton = findViewById(R.id.btnClear);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation: the positive button is handled by
                // LessonActionListener, and cancel does nothing.
                LessonListActivity activity = LessonListActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.app_name).setMessage(R.string.delete_vip_package_confirm)
                        .setPositiveButton(R.string.btnDelete, new LessonActionListener(activity))
                        .setNegativeButton(R.string.btnCancel, null);
                builder.show();
            }
        });

        lessonListView = (ListView) findViewById(R.id.listLesson);

        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int itemPosition, long id) {
                // Opens the lesson detail screen with both the tapped lesson and the package.
                LessonEntry lesson = (LessonEntry) lessonAdapter.getItem(itemPosition);
                Intent intent = new Intent(LessonListActivity.this, PackageDetailActivity_2.class);
                intent.putExtra("lessonEntry", lesson);
                intent.putExtra("cate", packageEntry);
                startActivity(intent);
            }
        });

        // Each practice and game button calls loadEntries with its own view id, which
        // practiceHandler later reads as msg.what to pick the screen.
        practiceButton = (Button) findViewById(R.id.btn_practice);
        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEntries(R.id.btn_practice);
            }
        });
        practiceListenButton = (Button) findViewById(R.id.btn_practice_listen);
        practiceListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEntries(R.id.btn_practice_listen);
            }
        });
        game4ImagesButton = (Button) findViewById(R.id.btn_game_4_images);
        game4ImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEntries(R.id.btn_game_4_images);
            }
        });
        game1ImageButton = (Button) findViewById(R.id.btn_game_1_image);
        game1ImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEntries(R.id.btn_game_1_image);
            }
        });
        gameExampleButton = (Button) findViewById(R.id.btn_game_example);
        gameExampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEntries(R.id.btn_game_example);
            }
        });

        practiceButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
        practiceListenButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
        gameExampleButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
        game1ImageButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
        game4ImagesButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);

        // Packages flagged as kid content hide the plain practice button and the example game
        // button.
        if (packageEntry.is_kid()) {
            practiceButton.setVisibility(View.GONE);
            gameExampleButton.setVisibility(View.GONE);
        }

        boolean canUse = false;
        String cateId = packageEntry.getId_str();
        // The package counts as available when VipWordDb opens a database for its id; the helper
        // is closed right after the check.
        VipWordDb db = new VipWordDb(this, cateId);
        if (db.database != null) {
            canUse = true;
        }
        db.close();
        if (!canUse) {
            startDownload();
        } else {
            new LessonLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the progress dialog if it is not already showing, then works on a new thread. The
     * plain practice button needs no words and posts its message straight away. Every other button
     * reads all package entries, passes them with 200 to pickShuffledWords and posts the result as
     * msg.obj.
     */
    public void loadEntries(final int buttonId) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        new Thread(new Runnable() {
            // only the most recent request delivers its result
            private int requestId = ++requestCounter;

            @Override
            public void run() {
                if (buttonId == R.id.btn_practice) {
                    practiceHandler.sendEmptyMessage(buttonId);
                } else {
                    VipWordDb vipDb = new VipWordDb(LessonListActivity.this, packageEntry.getId_str());
                    ArrayList<WordEntry> entries = vipDb.getAllEntries();
                    vipDb.close();
                    ArrayList<WordEntry> arr = app.chat.AppUtils.pickShuffledWords(LessonListActivity.this, entries, 200);
                    Message msg = practiceHandler.obtainMessage(buttonId);
                    msg.obj = arr;
                    // requestId is taken when the Runnable is built on the calling thread. For
                    // example: tap listen (counter 1, id 1), then cancel the dialog (counter 2);
                    // the finished thread sees 1 != 2 and drops its list. A second tap before the
                    // first thread ends also makes the first result stale.
                    if (requestId == requestCounter) {
                        practiceHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        // Progress is refreshed each time the screen comes back, so changes saved while another
        // screen was open show here. Before the first lesson list arrives the adapter is null and
        // the update returns at once.
        updateLessonProgress();
        super.onResume();
    }

    public final void updateLessonProgress() {
        if (isFinishing() || lessonAdapter == null) {
            return;
        }
        // Runs on a new thread because it reads LibDatabase; only the adapter refresh and the
        // title change go back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibDatabase libDb = new LibDatabase(LessonListActivity.this);
                int percent = 0;
                ArrayList<LessonEntry> lessons = lessonAdapter.lessons;
                int pid = packageEntry.getId();
                if (lessons != null && lessons.size() != 0) {
                    ArrayList<EntryProLesson> saved = libDb.getAllLessons(false, pid);
                    boolean contains;
                    // All three percentages are zeroed first, so a lesson with no saved row shows
                    // 0 rather than an earlier value.
                    for (EntryProLesson entry : lessons) {
                        entry.setPercent(0);
                        entry.setPercent_speaking(0);
                        entry.setPercent_game(0);
                    }
                    // Saved rows are matched by lesson id with a linear scan per lesson. A match
                    // copies the correct count, the star and the three percentages; an unmatched
                    // lesson is written with updateLessonEntry.
                    for (EntryProLesson entry : lessons) {
                        contains = false;
                        for (EntryProLesson item : saved) {
                            if (item.getId() == entry.getId()) {
                                contains = true;
                                entry.setNum_correct(item.getNum_correct());
                                entry.setStar(item.getStar());
                                entry.setPercent(item.getPercent());
                                entry.setPercent_speaking(item.getPercent_speaking());
                                entry.setPercent_game(item.getPercent_game());
                                break;
                            }
                        }
                        if (!contains) {
                            libDb.updateLessonEntry(entry);
                        }
                    }
                }
                // The package percent comes from its category row and stays 0 when there is none,
                // giving a title like "Title - 0%"; a stored 42 gives "Title - 42%".
                EntryCateLib entry = libDb.getCateEntry(packageEntry.getId());
                if (entry != null) {
                    percent = entry.getPercent();
                }
                final String title = packageEntry.getTitle() + " - " + percent + "%";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity may finish while the thread runs.
                        if (isFinishing() || lessonAdapter == null) {
                            return;
                        }
                        lessonAdapter.notifyDataSetChanged();
                        titleView.setText(title);
                    }
                });
                // The database is closed after the UI work is posted; that runnable uses only the
                // adapter and the prepared title.
                libDb.closeDatabase();
            }
        }).start();

    }

    /**
     * Shared request sequence, incremented by each loadEntries call and by cancelling the progress
     * dialog. Only a thread whose id still equals it posts a word list.
     */
    public int requestCounter = 0;

    /**
     * Closes the progress dialog and finishes, unless the activity is already finishing.
     */
    public Handler finishHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
            return false;
        }
    });

    /**
     * Receives loadEntries results: msg.what is the button id, and msg.obj is the word list, or
     * null for the plain practice button.
     */
    public Handler practiceHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            @SuppressWarnings("unchecked")
            ArrayList<WordEntry> lst = (ArrayList<WordEntry>) msg.obj;
            if (msg.what == R.id.btn_practice) {
                // Plain practice opens ReviewActivity only when WordDatabase reports entries;
                // otherwise it shows a not-downloaded error.
                if (WordDatabase.hasEntries(LessonListActivity.this)) {
                    Intent intent = new Intent(LessonListActivity.this, ReviewActivity.class);
                    intent.putExtra("color", themeColor);
                    intent.putExtra("package_id", packageEntry.getId_str());
                    intent.putExtra("title", practiceButton.getText() + " " + packageEntry.getTitle());
                    startActivity(intent);
                } else {
                    app.chat.AppUtils.showResourceDialog(R.string.error_data_not_downloaded_for_practice, LessonListActivity.this);
                }
            } else if (msg.what == R.id.btn_practice_listen) {
                // Listening practice needs at least 2 words and the three games at least 4. A
                // shorter or null list shows a dialog with that number and opens nothing.
                if (lst == null || lst.size() < 2) {
                    app.chat.AppUtils.showTextDialog(LessonListActivity.this.getString(R.string.game_not_enough_word, 2), LessonListActivity.this);
                    return false;
                }
                Intent intent = new Intent(getApplicationContext(), ListeningPracticeActivity.class);
                // Counts as purchased when the app is premium or when a value is saved under this
                // package's id string.
                boolean isPurchase = AppSettings.isPremium(LessonListActivity.this) || app.util.AppUtils.hasSavedValue(LessonListActivity.this, packageEntry.getId_str());
                intent.putExtra("is_purchase", isPurchase);
                intent.putExtra("is_kid", packageEntry.is_kid());
                intent.putExtra("color", themeColor);
                intent.putExtra("entries", lst);
                intent.putExtra("cate", packageEntry);
                intent.putExtra("title", practiceListenButton.getText() + " " + packageEntry.getTitle());
                startActivity(intent);
            } else if (msg.what == R.id.btn_game_4_images || msg.what == R.id.btn_game_1_image || msg.what == R.id.btn_game_example) {
                if (lst == null || lst.size() < 4) {
                    app.chat.AppUtils.showTextDialog(LessonListActivity.this.getString(R.string.game_not_enough_word, 4), LessonListActivity.this);
                    return false;
                }
                Intent intent = new Intent(getApplicationContext(), GamePracticeActivity.class);
                // The title is the tapped button's text plus the package title. Mode is 1 for four
                // images, 2 for one image and 3 for the example game.
                String name = msg.what == R.id.btn_game_4_images ? game4ImagesButton.getText().toString() : msg.what == R.id.btn_game_1_image ? game1ImageButton.getText().toString() : gameExampleButton.getText().toString();
                StringBuilder title = StringUtils.newBuilder(name, " ").append(packageEntry.getTitle());
                intent.putExtra("is_kid", packageEntry.is_kid());
                if (msg.what == R.id.btn_game_4_images) {
                    intent.putExtra("mode", 1);
                } else if (msg.what == R.id.btn_game_1_image) {
                    intent.putExtra("mode", 2);
                } else {
                    intent.putExtra("mode", 3);
                }
                intent.putExtra("color", themeColor);
                intent.putExtra("entries", lst);
                intent.putExtra("cate", packageEntry);
                intent.putExtra("title", title.toString());
                startActivity(intent);
            }
            return false;
        }
    });

    /**
     * An empty or null list starts a download, unless one has already finished. A non-empty list
     * becomes the adapter, sets the package's lesson total and triggers the progress update.
     */
    public Handler lessonsLoadedHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            @SuppressWarnings("unchecked")
            ArrayList<LessonEntry> lessons = (ArrayList<LessonEntry>) msg.obj;
            if (lessons == null || lessons.size() == 0) {
                if (!downloadDone) {
                    startDownload();
                }
                return false;
            }
            lessonAdapter = new LessonAdapter(LessonListActivity.this, lessons);
            lessonListView.setAdapter(lessonAdapter);
            packageEntry.setTotal_lesson(lessons.size());
            updateLessonProgress();
            return false;
        }
    });
}
