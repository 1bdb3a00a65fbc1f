/*
 * Abstract base activity for the word-list screens (recent words, favorites, important words and
 * package lessons). It shows folders of words in a ViewPager with an optional tab strip. It adds
 * footer buttons for practice, listening practice and games, plus a search fragment and popup
 * menus for sorting, syncing and moving words. Subclasses fill the folders through setupContent
 * and reloadData, and the public Handler fields apply finished loads, refreshes and syncs on the
 * UI thread. Background threads read a page's words under FolderPagerAdapter.lock. The taskToken
 * counter drops results that arrive after the user cancelled, started another load or left the
 * screen.
 */
package com.vn.telveno.e.v.ui;

import app.wordlist.listener.WordActionListener;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.chat.net.AppSettings;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.chat.util.SoundAnimationListener;
import app.chat.util.TextToSpeechHelper;
import app.main.dictionary.module.list.screens.GameStartTask;
import app.main.dictionary.module.list.screens.MenuItemListener;
import app.main.dictionary.module.list.screens.MoveToFolderListener;
import app.main.dictionary.module.list.screens.OverMaxGameNotice;
import app.dictionary.screens.SearchFragment2;
import app.dictionary.screens.SyncClickListener;
import app.dictionary.screens.SyncMessageHandler;
import app.dictionary.screens.TouchDismissListener;
import app.dictionary.screens.UpgradeDialogClickListener;
import app.search.fragment.adapter.FolderPagerAdapter;
import app.dialog.ops.WordItemView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.LessonEntry;
import com.ralberex.downloader.me.entry.PackageEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.ralberex.downloader.me.entry_account.DicUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry_account.UserData;
import com.elvetra.libs.practice.ListeningPracticeActivity;
import com.tidee.ironservice.R;

import java.util.ArrayList;

/**
 * Behaviour is chosen at run time with instanceof checks on RecentActivity_2, FavoriteActivity_2,
 * ImportantWordActivity and PackageDetailActivity_2, which pick colours, titles and visible
 * controls. Several listener callbacks from the implemented interfaces are left empty at this
 * level.
 */
public abstract class ListWordActivity_2 extends FragmentActivity implements WordItemView.WordDetailListener, WordItemView.WordItemActions, WordActionListener {

    /**
     * Null until loadHandler builds it from folders; refreshHandler, finishLoadHandler,
     * syncHandler, updateTitle and the check-all handler use it without a null check, so they must
     * not run before the first load.
     */
    public FolderPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public View deleteButton;
    /**
     * Hidden in onCreate and shown by loadHandler only when there is more than one folder.
     */
    public PagerSlidingTabStrip tabStrip;
    public View menuButton;
    public TextView titleView;
    public View searchButton;
    /**
     * Made visible in onCreate and faded out by loadHandler once the pager has content.
     */
    public View progressPage;

    /**
     * Its label is reset to the check-all text by onDataChanged and switched to the cancel text
     * after a check-all tap.
     */
    public Button checkAllButton;
    public Button practiceListenButton;

    public Button gameImageButton;
    public Button gameExampleButton;

    public Button practiceButton;
    public Button gameFourImagesButton;
    /**
     * Created and loading in onCreate; showInterstitialAd displays it only after it reports
     * loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so one flag is shared by every instance of every subclass; onCreate clears it and
     * onResume reloads once and clears it again.
     */
    public static boolean needsReload = false;
    /**
     * Set once a word screen has refreshed after a restore; read when a sync ends.
     */
    public static boolean restoreDone = false;
    /**
     * The single dialog this screen keeps a reference to; showProgress replaces it and
     * dismissProgress closes it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Chosen in onCreate from the theme and subclass, used for the tab strip and passed as the
     * "color" extra to practice screens.
     */
    public int themeColor;
    /**
     * Stays null until the delayed setup in onCreate, and stays null for good when WordDatabase
     * has no entries.
     */
    public SearchFragment2 searchFragment = null;
    /**
     * Handed by reference to the FolderPagerAdapter that loadHandler builds, so it must be filled
     * before that handler gets a message.
     */
    public ArrayList<FolderEntry> folders = new ArrayList<>();
    /**
     * Read from the "lessonEntry" extra; PackageDetailActivity_2 finishes at once without it.
     */
    public LessonEntry lesson = null;
    /**
     * Read from the "cate" extra and passed on unchanged as "cate" to listening practice.
     */
    public PackageEntry packageEntry = null;
    public int currentIndex = -1;
    /**
     * Sound player helper
     */
    public TextToSpeechHelper soundPlayer;
    /**
     * Thin wrapper so onCreate has one call for ad setup.
     */
    private void initializeAd(Activity activity){
        initializeInterstitialAd(activity);
    }
    /**
     * A Resources.NotFoundException during setup is swallowed so the screen still opens; the ad is
     * then simply never shown unless it loaded.
     */
    private void initializeInterstitialAd(Activity activity) {
        try {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.getMessage();
        }

    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();

        // Back first closes search or its result list, then leaves edit mode, and only then leaves
        // the screen. The interstitial is shown on every back press if one is loaded, before this
        // choice is made.
        if (this.searchFragment != null && ((this.searchFragment.headerView != null && this.searchFragment.headerView.getVisibility() == View.VISIBLE) || (this.searchFragment.resultList != null && this.searchFragment.resultList.getVisibility() == View.VISIBLE))) {
            // Restores the header views that the search button hid when it opened the search box.
            this.searchButton.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);

            // Only the favorites screen shows the add-folder button, so only there is it brought
            // back; the search button hides it on every screen.
            if(this instanceof FavoriteActivity_2){
                findViewById(R.id.btnAddFolder).setVisibility(View.VISIBLE);
            }
            this.searchFragment.hideResults();
            this.searchFragment.setHeaderVisibility(View.GONE);
        } else if (this.pagerAdapter != null && this.pagerAdapter.hasEditedEntries()) {
            // Leaving edit mode swaps the delete footer back to the default footer, clears every
            // check flag and refreshes the fragments so the checkboxes disappear.
            findViewById(R.id.ln_footer_delete).setVisibility(View.GONE);
            findViewById(R.id.ln_footer_default).setVisibility(View.VISIBLE);
            this.pagerAdapter.clearEditFlags();
            this.pagerAdapter.updateFragmentEntries();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reports kid lessons as selection mode; screens without a lesson report false.
     */
    @Override
    public boolean isSelectionMode() {
        if (this.lesson != null) {
            return this.lesson.is_kid();
        }
        return false;
    }
    /**
     * soundPlayer is created 300 ms after onCreate, so it can still be null if the screen is
     * destroyed sooner.
     */
    @Override
    public void onDestroy() {
        if (this.soundPlayer != null) {
            this.soundPlayer.release();
        }

        super.onDestroy();
    }
    /**
     * Called after check flags change; the delete footer replaces the default footer while any
     * entry in the adapter is marked as edited. The check-all label is reset here each time.
     */
    @Override
    public void onDataChanged() {
        this.checkAllButton.setText(R.string.btnCheckAll);
        if (this.pagerAdapter.hasEditedEntries()) {
            findViewById(R.id.ln_footer_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.ln_footer_default).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ln_footer_delete).setVisibility(View.GONE);
            findViewById(R.id.ln_footer_default).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Plays a word's sound in two stages: preLoadSound reports back through the first handler,
     * which then plays the stored sound or falls back to soundPlayer.
     */
    @Override
    public void showDetail(final WordDetailEntry entry) {
        if (!isFinishing() && entry != null) {
            // preload sound, then play it
            Handler preLoadSoundHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // The callback can arrive after the user has left, so nothing is played once
                    // the activity is finishing.
                    if (isFinishing()) {
                        return false;
                    }

                    // A null msg.obj becomes the empty string, which then fails the match below
                    // unless the entry's word is itself empty.
                    String word = "";
                    if (msg.obj != null) {
                        word = (String) msg.obj;
                    }

                    // verify
                    if (word.equals(entry.getWord()) || word.equals(entry.getSoundWord())) {

                        // A message with what 1 is routed to soundPlayer.speak with the sound
                        // word; when soundPlayer is still null, control falls through to the
                        // stored-sound path below.
                        if (msg.what == 1) {
                            // play with text to speech
                            if (ListWordActivity_2.this.soundPlayer != null) {
                                ListWordActivity_2.this.soundPlayer.speak(entry.getSoundWord());
                                return false;
                            }
                        }

                        // The inner handler applies the same rule: what 1 speaks through
                        // soundPlayer when it exists, and any other message does nothing.
                        entry.playSoundOnlyHandler(ListWordActivity_2.this, new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (isFinishing()) {
                                    return false;
                                }
                                if (msg.what == 1) {
                                    // play with text to speech
                                    if (ListWordActivity_2.this.soundPlayer != null) {
                                        ListWordActivity_2.this.soundPlayer.speak(entry.getSoundWord());
                                    }
                                }
                                return false;
                            }
                        }));
                    }

                    return false;
                }
            });

            entry.preLoadSound(this, preLoadSoundHandler);
        }
    }
    @Override
    public void moveToFirst(WordEntry word) {

    }
    /**
     * Bumping taskToken makes every pending background result that compares its token see a
     * mismatch and return without starting an activity.
     */
    @Override
    public void finish() {
        taskToken++;
        super.finish();
    }
    @Override
    public void delete(WordEntry word) {
        // nothing to do here
    }
    @Override
    public void markChecked(WordEntry word) {
        // nothing to do here
    }
    /**
     * Writes the new favorite state to the database and mirrors it on the in-memory entry so the
     * list shows it without a reload.
     */
    @Override
    public void toggleFavorite(WordEntry word) {
        // toggle the favorite state
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(this);
        if (word.isFavorite()) {
            dbHelper.removeFavorite(word.getWord());
            word.setFavorite(false);
        } else {
            dbHelper.addFavorite(word);
            word.setFavorite(true);
        }
        dbHelper.close();

        // Runs after the helper is closed so the backup sees the committed change.
        app.util.AppUtils.backupFavorites(this, false, null);
        // The toast is skipped when the screen is already closing; the database change and backup
        // have been made by then.
        if (this.isFinishing()) {
            return;
        }

        if (!word.isFavorite())
            Toast.makeText(this, getString(R.string.remove_favorite_success, word.getDisplayWord()), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, getString(R.string.add_favorite_success, word.getDisplayWord()), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the editor that matches the entry type: 0 and 4 open WordDetailActivityNew in one
     * direction, 1 in the other with the gotoNote flag, and 2 and 3 open TranslateTextEditActivity
     * for a result. Any other type does nothing, and a null entry is ignored.
     */
    @Override
    public void onEntryEdited(WordEntry entry, boolean gotoNote) {
        if (entry == null) {
            return;
        }

        Intent intent = new Intent(this, WordDetailActivityNew.class);
        intent.putExtra("wordEntry", entry);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        switch (entry.getType()) {
            case 0:
            case 4:
                intent.putExtra("isAnhViet", true);
                startActivity(intent);
                break;
            case 1:
                intent.putExtra("isAnhViet", false);
                intent.putExtra("isGotoNote", gotoNote);
                startActivity(intent);
                break;
            case 2:
            case 3:
                final Intent go1 = new Intent(this, TranslateTextEditActivity.class);
                go1.putExtra("wordEntry", entry);
                go1.putExtra("add_mode", false);
                // Request code 2 is handled in onActivityResult, which refreshes the fragments
                // when the editor returns result code 200.
                startActivityForResult(go1, 2);
                break;
        }
    }
    @Override
    public void moveToFolder(WordEntry entry, int folderId) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 5 runs a backup download for a logged-in user; with no network an error
            // dialog is shown instead, and nothing happens when no user is stored or the user is
            // not logged in.
            case 5:
                if (!AppUtils.isNetworkAvailable(this)) {
                    app.chat.AppUtils.showResourceDialog(R.string.error_no_network, this);
                } else {
                    // The user is stored as JSON in preferences under this key; loadJsonPref can
                    // return null, which the check below handles.
                    UserData userData = (UserData) app.chat.AppUtils.loadJsonPref(this.getApplicationContext(), "__PREFS_OBJECT_USER__", UserData.class);
                    if (userData != null && UserData.isLogin(this)) {
                        showProgress(getString(R.string.processing));
                        DicUser dicUser = new DicUser(userData);

                        // The progress shown just before is left for SyncMessageHandler to handle.
                        dicUser.backupGetData(ListWordActivity_2.this, new Handler(new SyncMessageHandler(ListWordActivity_2.this)));
                    }
                }
                break;
            case 2:
                // Only result code 200 from the translate editor triggers a refresh.
                if (resultCode == 200 && this.pagerAdapter != null) {
                    this.pagerAdapter.updateFragmentEntries();
                }
                break;
            // Request 218 rebuilds content only on RESULT_OK.
            case 218:
                // re-render
                if (resultCode == Activity.RESULT_OK) {
                    // only the favorite screen re-renders here
                    if (this instanceof FavoriteActivity_2) {
                        setupContent();
                    }
                }
                break;
            case 1272:
                if (resultCode == Activity.RESULT_OK) {
                    // data is read directly here, so this path expects the note screen to return
                    // an Intent with RESULT_OK.
                    String note = data.getStringExtra("result_data");
                    String word = data.getStringExtra("word");

                    DictionaryDbHelper helper = new DictionaryDbHelper(this);
                    helper.updateNote(word, note);
                    // updateNote changes only an existing note row, so a word's first note is added.
                    helper.addNote(word, note, data.getIntExtra("type", 0));
                    helper.close();

                    // Reloads the lists so the saved note is shown.
                    reloadData();
                }
                break;
        }

        // Called after the switch so fragments still receive their own results.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppSettings.isDarkTheme(this)) { // set theme first before set content
            setTheme(R.style.MyAppThemeDark);

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

            this.themeColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            // In the light theme each subclass gets its own header colour; other subclasses fall
            // back to the main colour. The dark theme uses one colour for all.
            if (this instanceof RecentActivity_2) {
                this.themeColor = getResources().getColor(R.color.main_recent);
            } else if (this instanceof FavoriteActivity_2) {
                this.themeColor = getResources().getColor(R.color.main_your_word);
            } else if (this instanceof ImportantWordActivity) {
                this.themeColor = getResources().getColor(R.color.main_important_word);
            } else {
                this.themeColor = getResources().getColor(R.color.main);
            }
        }

        super.onCreate(savedInstanceState);

        // A new screen loads its data itself, so a pending reload request from another screen is
        // dropped here.
        needsReload = false;

        // first, reset data
        this.lesson = (LessonEntry) getIntent().getSerializableExtra("lessonEntry");
        this.packageEntry = (PackageEntry) getIntent().getSerializableExtra("cate");
        boolean isPackage = this instanceof PackageDetailActivity_2;
        // A package screen without a lesson has nothing to show; returning before setContentView
        // matters, because every findViewById below would return null.
        if (isPackage && this.lesson == null) {
            finish();
            return;
        }

        setContentView(R.layout.list_word_activity_2);
        initializeAd(this);
        this.progressPage = findViewById(R.id.progress_page);
        // Stays visible until loadHandler fades it out once the folders arrive.
        this.progressPage.setVisibility(View.VISIBLE);

        practiceButton = findViewById(R.id.btn_practice);
        // Practice needs words either stored in WordDatabase or reachable over the network;
        // otherwise an error dialog is shown and nothing starts.
        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                if (!WordDatabase.hasEntries(ListWordActivity_2.this) && !AppUtils.isNetworkAvailable(ListWordActivity_2.this)) {
                    app.util.AppUtils.showErrorDialog(R.string.error_data_not_downloaded_for_practice, ListWordActivity_2.this);
                    return;
                }

                ListWordActivity_2.this.showProgress(getString(R.string.loading));
                // The token is taken before the thread starts; a cancel, another load or finish
                // changes taskToken so this result is later dropped.
                final int loadToken = nextTaskToken(ListWordActivity_2.this);

                // get suggested game words
                new Thread(new Runnable() {
                    public void run() {
                        // get word for game, max 500
                        ArrayList<WordEntry> foundEntries;
                        // With no pager or adapter yet the result is null, which the UI step
                        // reports as not enough words.
                        if (viewPager != null && pagerAdapter != null) {
                            int currentPage = viewPager.getCurrentItem();
                            FolderPagerAdapter adapter = pagerAdapter;
                            // This runs off the UI thread, so the adapter's folders are read under
                            // FolderPagerAdapter.lock, the same lock used by the check-all handler
                            // and getWordsForGame. currentPage must be a valid index; otherwise
                            // the result is an empty list.
                            synchronized (FolderPagerAdapter.lock) {
                                if (adapter.folders != null && adapter.folders.size() - 1 >= currentPage && currentPage >= 0) {
                                    foundEntries = adapter.folders.get(currentPage).getWordEntries();
                                    if (foundEntries.size() != 0) {
                                        ArrayList<WordEntry> list = new ArrayList<>();
                                        for (int index = 0; index < foundEntries.size(); index++) {
                                            WordEntry entry = foundEntries.get(index);
                                            entry.setWord(entry.getWord());
                                            if (entry.getType() != 0 && entry.getType() != 4) {
                                                entry.getType();
                                            }
                                            // every type is used for practice
                                            list.add(entry);
                                        }
                                        // Every entry is shuffled and capped at 500 by
                                        // pickShuffledWords; the list is copied first so the
                                        // folder's own list is not passed in.
                                        foundEntries = app.chat.AppUtils.pickShuffledWords(adapter.context, list, 500);
                                    }
                                } else {
                                    foundEntries = new ArrayList<>();
                                }
                            }
                            // When the returned list is larger than getEntryCount for the page, the
                            // over-limit notice for 500 is posted to the UI thread.
                            if (foundEntries.size() > pagerAdapter.getEntryCount(currentPage) && !isFinishing()) {
                                runOnUiThread(new OverMaxGameNotice(ListWordActivity_2.this, 500));
                            }
                        } else {
                            foundEntries = null;
                        }
                        final ArrayList<WordEntry> wordEntries = foundEntries;

                        ListWordActivity_2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Results that arrive after the screen closed are discarded.
                                if (isFinishing()) {
                                    return;
                                }

                                // Example: this click took token 3, then the user cancelled the
                                // progress dialog, making taskToken 4; since 3 differs from 4 the
                                // result is ignored and no screen opens.
                                if (loadToken != taskToken) {
                                    return;
                                }

                                // One word is enough for practice; an empty result shows the
                                // not-enough-words dialog with 1 as the minimum.
                                if (wordEntries == null || wordEntries.size() == 0) {
                                    app.chat.AppUtils.showTextDialog(getString(R.string.game_not_enough_word, 1), ListWordActivity_2.this);
                                    dismissProgress(ListWordActivity_2.this);
                                } else {
                                    final Intent intent = new Intent(ListWordActivity_2.this, ReviewActivity.class);
                                    intent.putExtra("color", themeColor);

                                    // Package lessons pass their package id and kid flag so
                                    // ReviewActivity can apply lesson rules.
                                    if( ListWordActivity_2.this instanceof PackageDetailActivity_2 && ListWordActivity_2.this.lesson != null){
                                        intent.putExtra("package_id", ListWordActivity_2.this.lesson.getPackage_id());
                                        intent.putExtra("is_kid", ListWordActivity_2.this.lesson.is_kid());
                                    }

                                    // The title is the button label plus a name from the subclass:
                                    // the current folder's page title for favorites, a fixed
                                    // string for recent words, the list title for important words,
                                    // or the lesson name for packages.
                                    String title = getString(R.string.btn_practice) + " ";
                                    if (ListWordActivity_2.this instanceof FavoriteActivity_2) {
                                        title += getCurrentTitle();
                                    } else if (ListWordActivity_2.this instanceof RecentActivity_2) {
                                        title += getString(R.string.btnRecentWord);
                                    } else if (ListWordActivity_2.this instanceof ImportantWordActivity) {
                                        title += ((ImportantWordActivity) ListWordActivity_2.this).getListTitle();
                                    } else if (ListWordActivity_2.this instanceof PackageDetailActivity_2) {
                                        title += ListWordActivity_2.this.lesson.getName();
                                    }

                                    intent.putExtra("title", title);

                                    // This code already runs on the UI thread, so runOnUiThread
                                    // runs the block at once; the entries are attached right
                                    // before the activity starts.
                                    ListWordActivity_2.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // put into intent
                                            intent.putExtra("entries", wordEntries);
                                            ListWordActivity_2.this.startActivity(intent);
                                            dismissProgress(ListWordActivity_2.this);
                                        }
                                    });
                                }
                            }
                        });

                    }
                }).start();

            }
        });

        practiceListenButton = findViewById(R.id.btn_practice_listen);
        practiceListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                // Nothing happens until the pager and its adapter exist.
                if (viewPager == null || pagerAdapter == null) {
                    return;
                }

                ListWordActivity_2.this.showProgress(getString(R.string.loading));

                // get suggested game words
                final int currentPage = viewPager.getCurrentItem();
                final int wordCount = pagerAdapter.getFolderWordCount(currentPage);
                final int folderId = pagerAdapter.getFolderId(currentPage);
                final int loadToken = nextTaskToken(ListWordActivity_2.this);

                new Thread(new Runnable() {
                    public void run() {
                        // get word for game, max 200
                        final ArrayList<WordEntry> wordEntries = ListWordActivity_2.this.getWordsForGame(true, 200);

                        ListWordActivity_2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }

                                if (loadToken != taskToken) {
                                    return;
                                }

                                // Listening practice needs at least two words; with fewer, the
                                // not-enough-words dialog shows 2 as the minimum.
                                if (wordEntries == null || wordEntries.size() < 2) {
                                    app.chat.AppUtils.showTextDialog(getString(R.string.game_not_enough_word, 2), ListWordActivity_2.this);
                                    dismissProgress(ListWordActivity_2.this);
                                } else {

                                    Intent intent = new Intent(getApplicationContext(), ListeningPracticeActivity.class);

                                    // check whether is kid or not
                                    if (lesson != null && lesson.isVip()) {
                                        intent.putExtra("is_kid", lesson.is_kid());
                                        intent.putExtra("is_purchase", AppSettings.isPremium(ListWordActivity_2.this) || app.util.AppUtils.hasSavedValue(ListWordActivity_2.this, lesson.getPackage_id()));
                                    }

                                    // get entry
                                    EntryProLesson lesson_i = ListWordActivity_2.this.lesson;

                                    if (lesson_i == null) {
                                        WordEntry word_i = wordEntries.get(0);
                                        lesson_i = new EntryProLesson();
                                        lesson_i.setId(word_i.getLesson_id());
                                        lesson_i.setCate_id(word_i.getCate_id());
                                    }

                                    // Cần cập nhật lại lesson_id
                                    if (ListWordActivity_2.this instanceof FavoriteActivity_2) {
                                        lesson_i.setId(folderId);
                                    }

                                    // The total is the page's getFolderWordCount read before the thread
                                    // started, not the size of the selected list, which is capped
                                    // at 200.
                                    lesson_i.setTotal_word(wordCount);

                                    intent.putExtra("color", themeColor);
                                    intent.putExtra("entry", lesson_i);
                                    intent.putExtra("cate", packageEntry);

                                    // Same title rules as practice, but prefixed with the
                                    // listening button's label.
                                    String title = practiceListenButton.getText().toString() + " ";
                                    if (ListWordActivity_2.this instanceof FavoriteActivity_2) {
                                        title += getCurrentTitle();
                                    } else if (ListWordActivity_2.this instanceof RecentActivity_2) {
                                        title += getString(R.string.btnRecentWord);
                                    } else if (ListWordActivity_2.this instanceof ImportantWordActivity) {
                                        title += ((ImportantWordActivity) ListWordActivity_2.this).getListTitle();
                                    } else if (ListWordActivity_2.this instanceof PackageDetailActivity_2) {
                                        title += lesson.getName();
                                    }

                                    intent.putExtra("title", title);

                                    // set entries
                                    final Intent finalIntent = intent;

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            finalIntent.putExtra("entries", wordEntries);
                                            ListWordActivity_2.this.startActivity(finalIntent);
                                            dismissProgress(ListWordActivity_2.this);
                                        }
                                    });
                                }
                            }
                        });

                    }
                }).start();

            }
        });

        // All game buttons go through startGame with their own view id as the game type.
        gameImageButton = findViewById(R.id.btn_game_1_image);
        gameImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                ListWordActivity_2.startGame(ListWordActivity_2.this, R.id.btn_game_1_image);
            }
        });

        gameFourImagesButton = findViewById(R.id.btn_game_4_images);
        gameFourImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                ListWordActivity_2.startGame(ListWordActivity_2.this, R.id.btn_game_4_images);
            }
        });

        gameExampleButton = findViewById(R.id.btn_game_example);
        // The example game is hidden by default and shown only on package screens below.
        gameExampleButton.setVisibility(View.GONE);
        gameExampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                ListWordActivity_2.startGame(ListWordActivity_2.this, R.id.btn_game_example);
            }
        });

        // Button backgrounds follow the subclass: yellow for favorites, red for recent, main for
        // packages, and the important style for anything else.
        boolean isFavorite = this instanceof FavoriteActivity_2;
        if (isFavorite) {
            this.practiceButton.setBackgroundResource(R.drawable.btn_fill_background_selector_yellow);
            this.practiceListenButton.setBackgroundResource(R.drawable.btn_fill_background_selector_yellow);
            this.gameImageButton.setBackgroundResource(R.drawable.btn_fill_background_selector_yellow);
            this.gameFourImagesButton.setBackgroundResource(R.drawable.btn_fill_background_selector_yellow);
            this.gameExampleButton.setBackgroundResource(R.drawable.btn_fill_background_selector_yellow);
        } else if (this instanceof RecentActivity_2) {
            this.practiceButton.setBackgroundResource(R.drawable.btn_fill_background_selector_red);
            this.practiceListenButton.setBackgroundResource(R.drawable.btn_fill_background_selector_red);
            this.gameImageButton.setBackgroundResource(R.drawable.btn_fill_background_selector_red);
            this.gameFourImagesButton.setBackgroundResource(R.drawable.btn_fill_background_selector_red);
            this.gameExampleButton.setBackgroundResource(R.drawable.btn_fill_background_selector_red);
        } else if (isPackage) {
            this.practiceButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
            this.practiceListenButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
            this.gameImageButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
            this.gameFourImagesButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);

            this.gameExampleButton.setBackgroundResource(R.drawable.btn_fill_background_selector_main);
            this.gameExampleButton.setVisibility(View.VISIBLE);
        } else {
            this.practiceButton.setBackgroundResource(R.drawable.btn_fill_background_selector_important);
            this.practiceListenButton.setBackgroundResource(R.drawable.btn_fill_background_selector_important);
            this.gameImageButton.setBackgroundResource(R.drawable.btn_fill_background_selector_important);
            this.gameFourImagesButton.setBackgroundResource(R.drawable.btn_fill_background_selector_important);
            this.gameExampleButton.setBackgroundResource(R.drawable.btn_fill_background_selector_important);
        }

        // Hardware volume keys control the media stream, which carries the word sounds.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ArrayList<AdEntry> adEntries = AppUtils.adEntries;

        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setPageMargin(0);
        this.viewPager.setPageMarginDrawable(R.color.background_color);
        // Swiping to another folder refreshes the title, which shows a count only on the recent
        // screen.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                ListWordActivity_2.this.updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing
            }
        });
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        this.tabStrip.setBackgroundColor(this.themeColor);
        // Hidden until loadHandler knows how many folders there are.
        tabStrip.setVisibility(View.GONE);

        this.menuButton = findViewById(R.id.btnMenu);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ListWordActivity_2.this.isFinishing())
                    return;

                final Context context = ListWordActivity_2.this;
                // The menu is rebuilt on each tap so its items reflect the current sort order and
                // login state.
                final PopupMenu popmenu = new PopupMenu(context, ListWordActivity_2.this.menuButton);
                popmenu.getMenuInflater().inflate(R.menu.menu_list_word, popmenu.getMenu());

                boolean isFavorite = (ListWordActivity_2.this instanceof FavoriteActivity_2);

                if (isFavorite) {
                    // Items are addressed by position, so these indexes depend on the order of
                    // items in menu_list_word.
                    popmenu.getMenu().getItem(0).setVisible(true);
                } else {
                    popmenu.getMenu().getItem(0).setVisible(false);
                }

                // The logout item at position 3 is hidden by default and shown only on favorites
                // for a logged-in user.
                final MenuItem logoutItem = popmenu.getMenu().getItem(3);
                logoutItem.setVisible(false);
                if (isFavorite) {
                    // set sort menu
                    if (AppSettings.isSortByDate(context)) {
                        popmenu.getMenu().getItem(1).setTitle(R.string.sort_date);
                    } else {
                        popmenu.getMenu().getItem(1).setTitle(R.string.sort_az);
                    }

                    popmenu.getMenu().getItem(2).setVisible(true);
                    if (!UserData.isLogin(context)) {
                        popmenu.getMenu().getItem(2).setTitle(R.string.syn_menu_login);
                    } else {
                        popmenu.getMenu().getItem(2).setTitle(R.string.menu_backup);

                        // logout
                        logoutItem.setVisible(true);

                        UserData userData = UserData.getUserData(context);
                        // The email is added to the logout title only when it is non-empty;
                        // otherwise the menu's own title stays.
                        if (userData != null && !userData.email.equals("")) {
                            logoutItem.setTitle(context.getString(R.string.log_out) + " " + userData.email);
                        }
                    }

                } else {
                    popmenu.getMenu().getItem(2).setVisible(false); // sync option only for "Your word"
                }

                // Every item click is handled by MenuItemListener with this activity.
                popmenu.setOnMenuItemClickListener(new MenuItemListener(ListWordActivity_2.this));

                popmenu.show();
            }
        });

        findViewById(R.id.btnMoveTo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ListWordActivity_2.this.isFinishing())
                    return;

                final Context context = ListWordActivity_2.this;
                final PopupMenu popmenu = new PopupMenu(context, ListWordActivity_2.this.findViewById(R.id.btnMoveTo));
                popmenu.getMenuInflater().inflate(R.menu.menu_move_folder, popmenu.getMenu());

                // Folders are read fresh from the database on each tap; this local list is
                // separate from the folders field used by the pager.
                ArrayList<FolderEntry> folders = DictionaryDbHelper.loadFolders(ListWordActivity_2.this);

                // Folder items start at order 3 and use the folder id as the item id, so
                // MoveToFolderListener, given the same list, can match a click back to its folder.
                int index = 3;
                for (FolderEntry folderEntry : folders) {
                    popmenu.getMenu().add(Menu.NONE, folderEntry.getId(), index++, getString(R.string.folder_move, folderEntry.getName().toUpperCase()));
                }

                popmenu.setOnMenuItemClickListener(new MoveToFolderListener(ListWordActivity_2.this, folders));

                popmenu.show();
            }
        });

        this.deleteButton = findViewById(R.id.btnDelete);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ListWordActivity_2.this.isFinishing())
                    return;

                final Context context = ListWordActivity_2.this;
                // The confirmation text is the recent-words message on the recent screen and the
                // favorites message everywhere else.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                if (ListWordActivity_2.this instanceof RecentActivity_2) {
                    dialog.setMessage(R.string.empty_recent_confirm);
                } else {
                    dialog.setMessage(R.string.empty_favorite_confirm);
                }

                dialog.setTitle(R.string.app_name);
                // Confirming hands the work to SyncClickListener; cancel just closes the dialog.
                dialog.setPositiveButton(R.string.btnDelete, new SyncClickListener(ListWordActivity_2.this));
                dialog.setNegativeButton(R.string.btnCancel, null);
                dialog.show();
            }
        });

        checkAllButton = (Button) findViewById(R.id.btnCheckAll);
        this.checkAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // get check all folder
                FolderPagerAdapter adapter = pagerAdapter;
                final int currentPage = ListWordActivity_2.this.viewPager.getCurrentItem();
                synchronized (FolderPagerAdapter.lock) {
                    // uncheck all when every word is already checked, otherwise check all
                    boolean allChecked = true;
                    if (adapter.folders != null && currentPage < adapter.folders.size()) {
                        for (WordEntry entry : adapter.folders.get(currentPage).getWordEntries()) {
                            if (!entry.isEdit()) {
                                allChecked = false;
                                break;
                            }
                        }
                    }
                    // Example: with 3 words of which 2 are checked, allChecked is false, so
                    // hasEdits becomes true and all 3 get checked; tapping again finds all checked
                    // and clears them. An empty page counts as all checked, so hasEdits becomes
                    // false.
                    adapter.hasEdits = !allChecked;
                    if (adapter.folders != null && currentPage < adapter.folders.size()) {
                        for (WordEntry entry : adapter.folders.get(currentPage).getWordEntries()) {
                            entry.setEdit(adapter.hasEdits);
                        }
                    }
                }

                // Fragments are told to redraw outside the lock, then onDataChanged swaps the
                // footer and resets the button label.
                pagerAdapter.notifyFragments();
                ListWordActivity_2.this.onDataChanged();

                // Since onDataChanged has just reset the label, this switches it to the cancel
                // text after each tap.
                if (ListWordActivity_2.this.checkAllButton.getText().equals(getString(R.string.btnCheckAll))) {
                    checkAllButton.setText(R.string.cancel);
                }
            }
        });

        // Important-word and package screens have no delete action.
        if (this instanceof ImportantWordActivity || isPackage) {
            this.deleteButton.setVisibility(View.GONE);
        }

        // set visible as default - important
        this.searchButton = findViewById(R.id.btnSearch);
        this.searchButton.setVisibility(View.VISIBLE);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening search hides the title bar views; onBackPressed restores them.
                ListWordActivity_2.this.searchButton.setVisibility(View.INVISIBLE);
                ListWordActivity_2.this.titleView.setVisibility(View.INVISIBLE);
                findViewById(R.id.btnAddFolder).setVisibility(View.INVISIBLE);

                // Before the delayed setup has attached the search fragment, the tap only hides
                // the views.
                if (ListWordActivity_2.this.searchFragment == null) {
                    return;
                }
                //noinspection ResourceType
                ListWordActivity_2.this.searchFragment.setHeaderVisibility(View.VISIBLE);
                ListWordActivity_2.this.searchFragment.focusSearchBox();
            }
        });

        this.titleView = (TextView) findViewById(R.id.txtTitle);
        this.titleView.setSelected(true);

        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ListWordActivity_2.this.onBackPressed();
            }
        });

        // setupContent runs only after every view and listener above is wired, since the loading
        // it starts can reach the handlers that use them.
        setupContent();
        if (isFavorite) {
            this.menuButton.setVisibility(View.VISIBLE);
        } else {
            this.menuButton.setVisibility(View.GONE);
        }

        // VIP kid lessons never show the menu, even where the step above showed it.
        if (this.lesson != null && this.lesson.isVip() && this.lesson.is_kid()) {
            this.menuButton.setVisibility(View.GONE);
        }

        // set up search and sound after a short delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }

                View bkg = ListWordActivity_2.this.findViewById(R.id.background);
                if (bkg != null) {
                    bkg.setOnTouchListener(new TouchDismissListener(ListWordActivity_2.this));
                }

                // The search fragment is added only when the dictionary database has entries;
                // otherwise the search button is removed.
                if (WordDatabase.hasEntries(ListWordActivity_2.this)) {
                    searchFragment = SearchFragment2.newInstance();
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.replace(R.id.searchFragmentContainer, searchFragment);
                    // commitAllowingStateLoss lets this delayed commit go through even if the
                    // activity state was already saved.
                    trans.commitAllowingStateLoss();
                } else {
                    ListWordActivity_2.this.searchButton.setVisibility(View.GONE);
                }

                soundPlayer = new TextToSpeechHelper(ListWordActivity_2.this);
            }
        }, 300L);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A reload requested by another screen through the static flag takes priority; otherwise
        // the existing fragments are only resynced with the adapter.
        if (needsReload) {
            reloadData();
            needsReload = false;
        } else if (pagerAdapter != null) {
            pagerAdapter.syncFragmentState();
        }

        // Ads are refreshed only for non-premium users with network access and ads enabled.
        if (!AppSettings.isPremium(this) && AppUtils.isNetworkAvailable(this) && AppSettings.isAdsEnabled(this)) {
            AdLoader.loadAds(getApplicationContext());
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {

    }
    ////////////////////////////////////////////////////////////////////////////////
    /////// END OF LIFE CYCLE
    ////////////////////////////////////////////////////////////////////////////////
    public static void startGame(final ListWordActivity_2 context, int type) {
        // Starts a game on the current page; returns quietly when the pager or adapter is not
        // ready yet.
        if (context.viewPager == null || context.pagerAdapter == null) {
            return;
        }

        // outside packages, only the single-image game is free
        if ((!AppSettings.isPremium(context)) && !(context instanceof PackageDetailActivity_2) && type != R.id.btn_game_1_image) {
            // The upgrade prompt is skipped while finishing, but the game still does not start.
            if (!context.isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.have_to_upgrade);
                dialog.setPositiveButton(R.string.upgrade_btn, new UpgradeDialogClickListener(context));
                dialog.show();
            }

            return;
        }

        context.showProgress(context.getString(R.string.loading));

        // get suggested game words
        int currentPage = context.viewPager.getCurrentItem();
        int wordCount = context.pagerAdapter.getFolderWordCount(currentPage);
        int folderId = context.pagerAdapter.getFolderId(currentPage);

        new Thread(new GameStartTask(context, folderId, wordCount, type)).start();
    }

    /**
     * Called on every back press; it does nothing until the ad has finished loading.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * Reloads the lists; called from onResume when needsReload is set, after a note is saved, and
     * after a sync on screens other than favorites.
     */
    public abstract void reloadData();

    /**
     * Builds the screen's content; called once in onCreate after all views are wired, and again
     * for favorites after a request-218 result.
     */
    public abstract void setupContent();

    /**
     * Returns the current page's words shuffled and capped at maxLength: null when the pager or
     * adapter is missing, a new empty list when the page index is out of range, and the page's own
     * list when it is empty. It reads under FolderPagerAdapter.lock and may run off the UI thread.
     */
    public ArrayList<WordEntry> getWordsForGame(boolean isPractice, final int maxLength) {
        if (viewPager == null || pagerAdapter == null) {
            return null;
        }

        final int currentPage = viewPager.getCurrentItem();
        FolderPagerAdapter adapter = this.pagerAdapter;
        ArrayList<WordEntry> wordEntries;
        synchronized (FolderPagerAdapter.lock) {
            if (adapter.folders != null && adapter.folders.size() - 1 >= currentPage && currentPage >= 0) {
                wordEntries = adapter.folders.get(currentPage).getWordEntries();
                if (wordEntries.size() != 0) {
                    ArrayList<WordEntry> list = new ArrayList<>();
                    for (int index = 0; index < wordEntries.size(); index++) {
                        WordEntry entry = wordEntries.get(index);
                        entry.setWord(entry.getWord());
                        // Types 0, 4 and 2 are kept for games; isPractice keeps every type.
                        if (entry.getType() == 0 || entry.getType() == 4 || entry.getType() == 2 || isPractice) {
                            list.add(entry);
                        }
                    }
                    // Shuffles the copied list and keeps at most maxLength entries.
                    wordEntries = app.chat.AppUtils.pickShuffledWords(adapter.context, list, maxLength);
                }
            } else {
                wordEntries = new ArrayList<>();
            }
        }

        // When the result is larger than getEntryCount for the page, a toast naming maxLength is
        // posted to the UI thread, and it is skipped if the screen has closed by then.
        if (wordEntries.size() > pagerAdapter.getEntryCount(currentPage) && !this.isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!isFinishing()) {
                        Toast.makeText(ListWordActivity_2.this, getString(R.string.over_max_game, maxLength), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        return wordEntries;
    }
    /**
     * Static so background callbacks can close the dialog through the activity; it does nothing
     * while finishing, and errors from dismiss are swallowed.
     */
    public static void dismissProgress(ListWordActivity_2 context) {
        if (context.isFinishing()) {
            return;
        }

        if (context.progressDialog != null) {
            try {
                context.progressDialog.dismiss();
            } catch (Exception e) {
                // do nothing
            }
        }
    }
    /**
     * Uses the adapter's page title for the current page; concatenating with an empty string turns
     * the CharSequence into a String.
     */
    public String getCurrentTitle() {
        int currentPage = viewPager.getCurrentItem();
        CharSequence currentTitle = this.pagerAdapter.getPageTitle(currentPage);
        return currentTitle + "";
    }
    /**
     * Increased by nextTaskToken, by finish and by cancelling the progress dialog; a background
     * load acts on its result only if this still equals the value it took.
     */
    public int taskToken = 0;

    /**
     * Bumps and returns the counter in one step, so each load gets a value no earlier load holds.
     */
    public static int nextTaskToken(ListWordActivity_2 context) {
        context.taskToken += 1;
        return context.taskToken;
    }
    /**
     * Shows a cancellable progress dialog for a background load; does nothing while finishing.
     */
    public final void showProgress(final String message) {
        if(this.isFinishing()) {
            return;
        }
        // A dialog still on screen is closed first, since the field can hold only one.
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // If the dialog cannot be created, the method returns without one and the load goes on
        // without a progress dialog.
        try {
            this.progressDialog = new ProgressDialog(this);
        } catch (Exception e) {
            return;
        }

        // Cancelling bumps taskToken, so the load that showed this dialog drops its result instead
        // of opening a screen.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ListWordActivity_2.this.taskToken += 1;

            }
        });
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
        this.progressDialog.setCancelable(true);
    }
    /**
     * Only the recent screen shows a title with the word count of the current page, for example
     * "Recent (12)"; other screens leave the title to their subclass.
     */
    @SuppressLint("SetTextI18n")
    public void updateTitle() {
        final int rows = this.pagerAdapter.getEntryCount(this.viewPager.getCurrentItem());
        if (this instanceof RecentActivity_2) {
            if (this.titleView != null) {
                titleView.setText(getString(R.string.btnRecentWord) + " (" + rows + ")");
            }
        }
    }
    /**
     * Applies a finished first load: builds a new adapter over folders, attaches it to the pager,
     * sets footer and tabs, fades the pager in and refreshes the title.
     */
    public Handler loadHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (ListWordActivity_2.this.isFinishing()) {
                return false;
            }
            AppUtils.fadeOut(progressPage, 1.0f, 0f, 300L);
            findViewById(R.id.ln_footer_delete).setVisibility(View.GONE);

            pagerAdapter = new FolderPagerAdapter(getSupportFragmentManager(), ListWordActivity_2.this, folders);
            viewPager.setAdapter(pagerAdapter);
            // The default footer with the practice and game buttons is shown only when there is at
            // least one word across all folders.
            if(pagerAdapter.getTotalWordCount() > 0){
                findViewById(R.id.ln_footer_default).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ln_footer_default).setVisibility(View.GONE);
            }
            // With no folders the pager is not faded in; with one folder the tab strip stays
            // hidden.
            if ((folders != null) && (folders.size() > 0)) {
                if (folders.size() == 1){
                    tabStrip.setVisibility(View.GONE);
                } else {
                    tabStrip.setVisibility(View.VISIBLE);
                    tabStrip.setViewPager(viewPager);
                    // Keeping every folder page alive means switching tabs does not recreate
                    // fragments.
                    viewPager.setOffscreenPageLimit(folders.size());
                }

                if (viewPager != null) {
                    viewPager.setVisibility(View.VISIBLE);
                    final AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setDuration(300L);
                    fadeInAnimation.setStartOffset(100L);
                    fadeInAnimation.setFillBefore(false);
                    fadeInAnimation.setFillAfter(true);
                    fadeInAnimation.setAnimationListener(new SoundAnimationListener());
                    viewPager.startAnimation(fadeInAnimation);
                }
            }
            ListWordActivity_2.this.updateTitle();

            // Favorites sorted by date are re-sorted after each load.
            if (ListWordActivity_2.this instanceof FavoriteActivity_2) {
                // keep the date order for favorites
                if (AppSettings.isSortByDate(ListWordActivity_2.this)) {
                    pagerAdapter.sortFragmentEntries();
                }
            }
            return false;
        }
    });
    /**
     * Refreshes the existing adapter's fragments after a data change without rebuilding the
     * adapter; it also drops edit mode by hiding the delete footer.
     */
    public Handler refreshHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (ListWordActivity_2.this.isFinishing()) {
                return false;
            }
            findViewById(R.id.ln_footer_delete).setVisibility(View.GONE);
            pagerAdapter.updateFragmentEntries();
            if(pagerAdapter.getTotalWordCount() > 0){
                findViewById(R.id.ln_footer_default).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ln_footer_default).setVisibility(View.GONE);
            }
            ListWordActivity_2.this.updateTitle();

            if (ListWordActivity_2.this instanceof FavoriteActivity_2) {
                // keep the date order for favorites
                if (AppSettings.isSortByDate(ListWordActivity_2.this)) {
                    pagerAdapter.sortFragmentEntries();
                }
            }

            return false;
        }
    });
    /**
     * Lighter refresh that only updates fragment entries, and skips the update when no adapter
     * exists yet.
     */
    public Handler pageRefreshHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (ListWordActivity_2.this.isFinishing()) {
                return false;
            }

            if (ListWordActivity_2.this.pagerAdapter != null) {
                ListWordActivity_2.this.pagerAdapter.updateFragmentEntries();
            }

            return false;
        }
    });
    /**
     * Closes a background edit: redraws fragments, updates footer and title, and closes the
     * progress dialog.
     */
    public Handler finishLoadHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (ListWordActivity_2.this.isFinishing()) {
                return false;
            }

            pagerAdapter.notifyFragments();
            ListWordActivity_2.this.onDataChanged();
            ListWordActivity_2.this.updateTitle();
            dismissProgress(ListWordActivity_2.this);
            return false;
        }
    });
    /**
     * Handles the end of a sync: closes the progress dialog, clears all checks and updates the
     * footer.
     */
    public Handler syncHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (ListWordActivity_2.this.isFinishing()) {
                return false;
            }

            dismissProgress(ListWordActivity_2.this);
            pagerAdapter.clearEditFlags(); // clear check

            ListWordActivity_2.this.onDataChanged();

            // Favorites refresh in place and keep date order when set; other screens reload their
            // data fully.
            if (ListWordActivity_2.this instanceof FavoriteActivity_2) {
                pagerAdapter.updateFragmentEntries();
                if (AppSettings.isSortByDate(ListWordActivity_2.this)) {
                    pagerAdapter.sortFragmentEntries();
                }
            } else {
                reloadData();
            }

            ListWordActivity_2.this.updateTitle();
            // A favorites backup is started after every finished sync.
            app.util.AppUtils.backupFavorites(ListWordActivity_2.this, false, null);

            return false;
        }
    });

}
