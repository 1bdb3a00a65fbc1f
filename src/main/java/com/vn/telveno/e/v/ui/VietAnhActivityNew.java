/*
 * Runs a dictionary search screen: text typed in the search field is debounced, searched on a
 * background task, and shown as a list that opens a word's detail screen when tapped. Each edit
 * schedules message 7 on searchDelayHandler; that handler starts searchTask, whose worker thread
 * queries the dictionary or the recent-search table and posts results to resultHandler and then a
 * done signal to doneHandler. resultHandler builds a new SearchResultAdapter2 wired back to this
 * activity, so removing an entry comes back through onEntrySelected. The dictionary object is
 * shared between the worker thread and the lifecycle methods, guarded by synchronizing on it, and
 * is closed either in finish or in onDestroy.
 */
package com.vn.telveno.e.v.ui;

import app.chat.net.AppSettings;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.text.StringUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDictionaryDb;
import app.dialog.ops.QuickSearchView;
import app.main.vietanh.ui.screens.dialog.CancelDialogListener;
import app.dictionary.screens.ExtractDataClickListener;
import app.main.vietanh.ui.screens.dialog.TranslateOnlineListener;
import app.search.fragment.adapter.SearchResultAdapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tidee.ironservice.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

public class VietAnhActivityNew extends FragmentActivity implements QuickSearchView.QuickSearchListener {

    /**
     * Listview adapter.
     */
    public SearchResultAdapter2 adapter;

    /**
     * Listview.
     */
    public ListView listView;

    /**
     * Word database used by searchTask and closed in finish or onDestroy; every use here holds its
     * monitor so a search and a close never overlap.
     */
    public WordDictionaryDb dictionary;
    public TextView titleView;
    public EditText searchEditText;
    public View clearButton;
    public ProgressBar progressBar;
    public View searchIcon;

    /**
     * AdMob's view.
     */
    public AdView adView;
    private InterstitialAd mInterstitialAd;
    private void initializeAd(Activity activity) {
    	initializeInterstitialAd(activity);
    }
    /**
     * Resources.NotFoundException is the only exception caught; any other failure while creating
     * or loading the interstitial propagates to onCreate.
     */
    private void initializeInterstitialAd(Activity activity) {
    	try {
	        mInterstitialAd = new InterstitialAd(activity);
	        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	        mInterstitialAd.loadAd(new AdRequest.Builder()
	                .build());
    	}
        catch (Resources.NotFoundException e){
            e.getMessage();
        }
        
    }
    /**
     * Called from onPause, so the interstitial appears each time the activity pauses, provided
     * loading has finished by then.
     */
    private void showInterstitialAd() {
    	// Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
          mInterstitialAd.show();
        }
    }
    /**
     * Window background.
     */
    public int backgroundColor;

    /**
     * View for advertisement.
     */
    public ViewGroup adContainer;

    /**
     * Called back through the adapter's itemListener, which resultHandler sets to this activity;
     * it drops the entry from the list and deletes its row from recent_tbl.
     */
    @Override
    public void onEntrySelected(WordEntrySearch entry) {
        // Remove the entry from the list and from the recent-search table.
        SearchResultAdapter2 resultAdapter = adapter;
        resultAdapter.entries.remove(entry);
        DictionaryDbHelper helper = new DictionaryDbHelper(resultAdapter.activity);
        String word = entry.getWord();
        removeEntry:
        {
            if (word != null) {
                // Stored recent words drop every dot, so for example "..xin" is deleted under the
                // key "xin".
                String key = word.replace(".", "");
                // Java string literals are interned, so any code that synchronizes on the same
                // literal, such as DictionaryDbHelper, shares this lock.
                synchronized ("DicDBNew") {
                    SQLiteDatabase database = helper.db;
                    if (database == null) {
                        // Leaves the labelled block without touching the recent cache, but the
                        // helper is still closed and the list refreshed below.
                        break removeEntry;
                    }
                    try {
                        database.delete("recent_tbl", "word = ?", new String[]{key});
                    } catch (Exception e) {
                        app.chat.AppUtils.logError("DicDBNew", "removeRecentEntry\n" + e.toString(), helper.context);
                    }
                }
                synchronized ("recent_tbl") {
                    // Clearing the shared cache under the same "recent_tbl" lock that searchTask
                    // uses when iterating it, then reloading it, keeps later empty-query searches
                    // from showing the deleted word.
                    DictionaryDbHelper.recentCache = null;
                }
                DictionaryDbHelper.getRecentSearches(helper.context);
            }
        }
        helper.close();
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Do a translation online.
     * 
     * @param query Search query.
     */
    public final void translateOnline(String query) {
        // Starts the translation screen by action string rather than by class, asking for English
        // as the target language with the query passed in "q".
        Intent intent = new Intent("com.vn.telveno.e.v.TranslateTextActivity");
        intent.putExtra("target", "en");
        intent.putExtra("check_exist", false);
        intent.putExtra("q", query);
        startActivity(intent);
        
    }

    /**
     * The dictionary is closed here after super.finish(), which is why onDestroy closes it only
     * when the activity is not finishing.
     */
    @Override
    public void finish() {
        super.finish();
        synchronized (dictionary) {
            dictionary.closeDatabase();
        }
    }

    @Override
    public void onWordSubmitted(String text) {
        /* Set text and move the cursor to the end. */
        searchEditText.setText(text);
        // Placing the selection at the text length puts the cursor after the submitted word;
        // setText also triggers afterTextChanged, which schedules a new search.
        searchEditText.setSelection(searchEditText.getText().length());

    }

    @Override
    public void onBackPressed() {
    	// Going through finish rather than the default back handling also closes the dictionary.
    	this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
    }

    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so the inflated views
        // use it; backgroundColor is reused for the status bar and header.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
			backgroundColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);
			backgroundColor = getResources().getColor(R.color.main_vietanh);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viet_anh_activity);
        initializeAd(this);
        dictionary = new WordDictionaryDb(this);
		AppUtils.setStatusBarColor(this, backgroundColor);
        findViewById(R.id.header_layout).setBackgroundColor(backgroundColor);
        // This local shadows the field until it is copied into it below; the text watcher captures
        // the local, which is the same view.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.type_progress_bar);
        progressBar.setVisibility(View.GONE);
		searchIcon = findViewById(R.id.imgIcSearch);
        searchIcon.setVisibility(View.VISIBLE);
        this.progressBar = progressBar;

        // Keeps the screen on and routes the volume keys to the music stream while this activity
        // is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.listView = (ListView)findViewById(R.id.listWord);
        // A zero cache color hint makes the list's scroll cache transparent, so the window
        // background shows through while scrolling.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // The position is checked against the current adapter's list, since adapter is
                    // replaced each time results arrive.
                    if (adapter.entries != null && (position >= 0 && position < adapter.entries.size())) {
                        WordEntrySearch w = adapter.entries.get(position);
                        openWord(w);
                    }
                }
            }

        });

        titleView = (TextView)findViewById(R.id.txtTitle);
        titleView.setText(R.string.btnVietAnhDic);
        searchEditText = (EditText)findViewById(R.id.editSearch);
        searchEditText.clearFocus();
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the spinner in place of the search icon until doneHandler restores it
                // after the search.
                progressBar.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                updateClearButton();
                // Debounce: each edit cancels the pending message 7 and re-arms it for 280 ms, so
                // typing "ab" within 100 ms runs one search for "ab" instead of two.
                searchDelayHandler.removeMessages(7);
                searchDelayHandler.sendEmptyMessageDelayed(7, 280);
            }

        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// With a hardware key event, only ACTION_UP goes on to be handled; other actions
            	// are consumed, so one key press submits once.
            	if (event != null) {
            		if (event.getAction() != KeyEvent.ACTION_UP) {
                		return true;
                	}
            	}
                
                // IME_NULL covers the Enter key; the other three are the keyboard's go, search and
                // done actions.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                        // Open first word entry
                    	new Handler().postDelayed(new Runnable() {
                    		
                            @Override
                            public void run() {
                            	if (isFinishing())
                                    return;
                                boolean noResult = false;
                                if (adapter != null && adapter.entries != null && adapter.entries.size() > 0) {
                                    WordEntrySearch e = adapter.entries.get(0);
                                    openWord(e);
                                } else {
                                    noResult = true;

                                }
                                // With no results and a non-empty query, online translation is
                                // opened when a network is available; otherwise a not-found dialog
                                // is offered.
                                if (noResult == true) {
                                	String query = StringUtils.getText(searchEditText);
                                	if (query.length() != 0) {
                                		if (AppUtils.isNetworkAvailable(VietAnhActivityNew.this))
                                			translateOnline(query);
                                		else {
                                			// The dialog is built and shown only while
                                			// notFoundDialog is still null.
                                			if (VietAnhActivityNew.this.notFoundDialog == null) {
                            	    	        VietAnhActivityNew.this.notFoundDialog = new AlertDialog.Builder(VietAnhActivityNew.this);
                            	    	        VietAnhActivityNew.this.notFoundDialog.setTitle(R.string.app_name);
                            	    	        VietAnhActivityNew.this.notFoundDialog.setMessage(VietAnhActivityNew.this.getString(R.string.word_not_found_text_main, query));
                            	    	        VietAnhActivityNew.this.notFoundDialog.setPositiveButton(R.string.btnTranslateOnline, new TranslateOnlineListener(VietAnhActivityNew.this, query));
                            	    	        VietAnhActivityNew.this.notFoundDialog.setNegativeButton(R.string.btnCancel, new CancelDialogListener(VietAnhActivityNew.this));
                            	                // When dictionary data is missing, the message
                            	                // switches to the no-data text and a download button
                            	                // is added beside translate and cancel.
                            	                if (WordDictionaryDb.isDictionaryReady(VietAnhActivityNew.this))
                            	                	VietAnhActivityNew.this.notFoundDialog.setMessage(VietAnhActivityNew.this.getString(R.string.word_not_found_text_main, query));
                            	                else {
                            		                VietAnhActivityNew.this.notFoundDialog.setMessage(VietAnhActivityNew.this.getString(R.string.word_not_found_text_main_nodata));
                            		                VietAnhActivityNew.this.notFoundDialog.setNeutralButton(R.string.btnDownload, new ExtractDataClickListener(VietAnhActivityNew.this));
                            	                }
                            	                VietAnhActivityNew.this.notFoundDialog.show();
                            	    	        	
                                            }
                                		}
                                	}
                                }
                                
                            }
                        }, 560);
                }
                return true;
            }
        });
        clearButton = findViewById(R.id.btnClearVietAnh);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button and schedules
                // a search with the empty query, showing recent words.
                searchEditText.setText("");
                searchEditText.requestFocus();
                InputMethodManager mgr = (InputMethodManager)VietAnhActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null)
                    mgr.showSoftInput(searchEditText, 0);
            }

        });

        View btnBack = findViewById(R.id.btnReturn);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
           
                VietAnhActivityNew.this.finish();
                
            }

        });

        View btnBackGround = findViewById(R.id.background);
        if (btnBackGround != null) {
        	
        	// Returning false lets the touch continue to the views underneath after the keyboard
        	// has been hidden.
        	btnBackGround.setOnTouchListener(new View.OnTouchListener() {
        	    @SuppressLint("ClickableViewAccessibility")
				@Override
        	    public boolean onTouch(View v, MotionEvent event) {
        	        InputMethodManager imm = (InputMethodManager)VietAnhActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
               
        	        return false;
        	    }
        	});

        }
        // Runs one search at start-up with whatever text the field holds; with an empty field this
        // fills the list from recent searches.
        searchDelayHandler.removeMessages(7);
        searchDelayHandler.sendEmptyMessageDelayed(7, 280);
        adContainer = (ViewGroup)findViewById(R.id.lnAdmob);
        
        // Initialization
        if (AppSettings.isAdRemoved(this) == false && AppUtils.isNetworkAvailable(this) == true) {
            adView = AdLoader.load(this, adContainer);
        }
    }
    /**
     * Built lazily by the editor-action runnable.
     */
    public AlertDialog.Builder notFoundDialog;

    @Override
    public void onDestroy() {
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {

            }
            adView = null;
        }
        // Removing message 7 stops a pending debounced search from starting after destruction.
        searchDelayHandler.removeMessages(7);
        // When the activity is not finishing, finish has not run, so the running search is
        // cancelled and the dictionary closed here instead.
        if (!isFinishing()) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            synchronized (dictionary) {
                dictionary.closeDatabase();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
    	showInterstitialAd();
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {

            }
        }
        
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Ad removal can change while the activity is paused, so the container is hidden on every
        // resume rather than only in onCreate.
        if (AppSettings.isAdRemoved(this)) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            if (adView != null) {
                try {
                    adView.resume();
                } catch (Exception e) {

                }
            }
        }
        // Redraws the current list on return, which picks up changes made while this screen was
        // hidden.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateClearButton();
        String state = Environment.getExternalStorageState();

        // Any storage state other than mounted shows an error dialog whose button finishes the
        // activity.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            app.util.AppUtils.showDialogWithListener(R.string.no_sdcard, VietAnhActivityNew.this, R.string.error_title, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }

            });
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * If query exists, display clear button. Otherwise, hide it.
     */
    public final void updateClearButton() {
        // An empty field hides the clear button; any character, even a space, shows it.
        String query = searchEditText.getText().toString();
        if (query.equals(""))
            clearButton.setVisibility(View.GONE);
        else
            clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Go to detail word interface.
     * 
     * @param w Selected entry.
     */
    public void openWord(WordEntrySearch w) {
        if (w == null)
            return;
        String word = w.getWord();
        boolean isAnhViet = false;
        // Words starting with ".." count as Vietnamese-English; a single leading dot marks
        // English-Vietnamese. For example ".hello" gives isAnhViet true, "..xin" false.
        if (!word.startsWith(".."))
            if (word.startsWith(".")) {
                isAnhViet = true;
            }
        	

        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing detail screen before the
        // word is delivered.
        Intent intent = new Intent(VietAnhActivityNew.this, WordDetailActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the ".." pairs are removed, so "..xin" becomes "xin" while ".hello" is passed with
        // its dot.
        intent.putExtra("word", word.replace("..", ""));
        intent.putExtra("isAnhViet", isAnhViet);
        VietAnhActivityNew.this.startActivity(intent);
    }

    /**
     * Result handler from DB.
     */
    public Handler resultHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message message) {
            // Results that arrive after finishing begins are dropped, so no views are touched on a
            // closing activity.
            if (isFinishing()) {
                return false;
            }
            ArrayList<WordEntrySearch> results = (ArrayList<WordEntrySearch>)message.obj;
            // The empty view shows for both null and empty results; a null list is then replaced
            // by an empty one so the adapter always gets a list.
            if (results == null || results.size() == 0) {

                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            } else {

                findViewById(R.id.emptyView).setVisibility(View.GONE);
            }
            if (results == null)
                results = new ArrayList<WordEntrySearch>();
            // A fresh adapter per result set; its itemListener is set right after so removals
            // reach onEntrySelected.
            adapter = new SearchResultAdapter2(VietAnhActivityNew.this, results);
            adapter.itemListener = VietAnhActivityNew.this;
            listView.setAdapter(adapter);
            return false;
        }
    });

    /**
     * Restores the search icon in place of the spinner; it is posted after the results message, so
     * both run on the main thread in that order.
     */
    public Handler doneHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (isFinishing()) {
                return false;
            }
            progressBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            return false;
        }
    });
    /**
     * Holds the latest search so the next debounced search, or onDestroy, can cancel it; at most
     * one new task is started per message 7.
     */
    public AsyncTask<Void, Void, Void> searchTask = null;
    public Handler searchDelayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (isFinishing())
                return false;
            // Cancel current task
            if (searchTask != null) {
                // cancel(true) may interrupt the old task, whose checks of isCancelled then skip
                // posting stale results.
                searchTask.cancel(true);
            }
            searchTask = new AsyncTask<Void, Void, Void>() {
                // The query is read on the main thread when the task is created and lowercased
                // with the default locale, so later edits do not change it.
                private String query = StringUtils.getText(searchEditText).toLowerCase(Locale.getDefault());

                @Override
                public Void doInBackground(Void... notused) {
                    if (isFinishing())
                        return null;
                    // NFC normalization composes combining marks, so a letter typed as a base
                    // letter plus a separate accent matches its precomposed form.
                    query = Normalizer.normalize(query, Normalizer.Form.NFC);
                    if (isCancelled()) {
                        return null;
                    }
                    ArrayList<WordEntrySearch> words = null;
                    // An empty query lists only recent entries whose word starts with "..", under
                    // the "recent_tbl" lock that onEntrySelected uses when clearing the cache.
                    if (query.equals("")) {
                        ArrayList<WordEntrySearch> searchEntries = DictionaryDbHelper.getRecentSearches(VietAnhActivityNew.this);
                        words = new ArrayList<WordEntrySearch>();
                        synchronized ("recent_tbl") {
                            for (WordEntrySearch e : searchEntries) {
                                if (e.getWord().startsWith("..")) {
                                    words.add(e);
                                }
                            }
                        }
                    } else {
                        synchronized (dictionary) {
                            // Checked again after taking the lock, since finish or onDestroy may
                            // have closed the dictionary while this thread waited.
                            if (isFinishing() || isCancelled()) {
                                return null;
                            }
                            words = dictionary.search(query);
                        }
                    }
                    // Store search results into a list and display them later
                    Message msg = Message.obtain(resultHandler, 0, words);
                    // Results go to the main thread through resultHandler, followed by the done
                    // signal, because views may only be touched there.
                    resultHandler.sendMessage(msg);
                    doneHandler.sendEmptyMessage(0);
                    return null;
                }
            };
            // The serial executor runs searches one at a time, so a cancelled search and its
            // replacement do not query the dictionary together.
            searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            return false;
        }
    });

}
