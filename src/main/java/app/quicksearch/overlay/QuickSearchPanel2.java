/*
 * Builds an overlay search widget: an edit box with clear and speak buttons above a list of
 * dictionary matches. Typing, focus or a tap calls scheduleTypingCheck, which waits 200 ms on
 * typingHandler and then starts a serial background query. The query's list is posted to
 * resultHandler, which fills the list and shows the panel on the UI thread. A chosen result, the
 * action key or a fresh clipboard word ends in performSearch, which clears the box and hands the
 * word to the loader. The databases are opened on attach and closed on detach, so searches rely on
 * the panel being attached.
 */
package app.quicksearch.overlay;

import app.dialog.ops.WebserviceTask;
import app.chat.util.AppUtils;
import app.dialog.ops.QuickSearchView;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.helper.DictionaryUtils;
import app.search.fragment.adapter.SearchResultAdapter;

import app.text.StringUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralberex.downloader.me.entry.LoadNewWord;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.quicktranslate.QuickTranslateService;

import java.util.ArrayList;
import java.util.Locale;

/***
 * Quick search panel with an edit box and a result list
 */
@SuppressLint("ViewConstructor")
public class QuickSearchPanel2 extends LinearLayout implements View.OnKeyListener, QuickSearchView.QuickSearchListener {
    /**
     * Also serves as the lock object in onDetachedFromWindow; as a static string it is the same
     * object for every panel instance.
     */
    public static final String TAG = QuickSearchPanel2.class.getSimpleName();
    //
    public Context context;
    /**
     * View.inflate with this as root returns the root itself, so rootLayout is this same
     * LinearLayout.
     */
    public LinearLayout rootLayout;
    public EditText searchEdit;     // EditText view of search phrase
    public View clearButton;        // Clear button
    public View speakButton;        // Speak button
    public View searchPanel;        // Search result panel
    public ListView resultList;        // List of search result of specific phrase
    public View iconView;
    /**
     * Receives every chosen word from performSearch, which calls it without a null check, so
     * setLoadNewWord must be called before any search is performed.
     */
    public LoadNewWord loader;
    /**
     * Also given this panel as key listener, so a Back key on it reaches onKey just as it does for
     * the edit box.
     */
    public View editFocusBack;
    /**
     * Restored into the box by checkClipboard when no fresh clipboard word exists; an empty value
     * means nothing is restored.
     */
    public String lastText = "";    // last text typed in edit box
    /**
     * Replaced by a new adapter on each non-null delivery while attached.
     */
    public SearchResultAdapter resultAdapter;     // adapter for List results

    //return true to swallow a key event, or false to allow any underlying component to also see it
    public BackPressListener backPressListener;
    /**
     * Read only through a cast to PanelSearchListener, to reach the host panel's margin, pager,
     * content frame and minimize calls.
     */
    public SearchPanelListener searchPanelListener;

    /**
     * Set after both databases are created in onAttachedToWindow and cleared first thing on
     * detach; resultHandler rebinds the list only while it is true.
     */
    public boolean attached = false; // The view has attached to the window manager
    public boolean searchPending = false; // True if a search is pending
    /**
     * Created on attach and closed on detach. It is searched before dataStore, and a match here is
     * loaded with isWordInStore true.
     */
    public WordDatabase wordStore;
    /**
     * Dictionary database, queried only when the word store returns no match.
     */
    public WordDictionaryDb dataStore;
    // This holds the previously performed search results.
    public ArrayList<WordEntrySearch> searchResults;
    // A handler used to delay searching and ensuing background processing
    // until the user has finished typing new text.
    public AsyncTask<Void, Void, Void> searchTask = null;
    /**
     * Every message, whatever its what value, cancels the previous task and starts a new search.
     * scheduleTypingCheck always posts what 7, so a queued check can be removed before the next
     * one is posted.
     */
    public Handler typingHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (getContext() == null) {
                return false;
            }
            // Run new search in background
            if (searchTask != null) {
                // cancel(true) flags the old task; its doInBackground checks that flag once,
                // before running any query.
                searchTask.cancel(true);
            }
            searchTask = new AsyncTask<Void, Void, Void>() {
                // Process input string from edittext, make English word in lower case
                private String queryText = StringUtils.getText(searchEdit).toLowerCase(Locale.ENGLISH);

                @Override
                protected Void doInBackground(Void... params) {
                    if (context == null || isCancelled()) {
                        return null;
                    }

                    ArrayList<WordEntrySearch> results;
                    // Blank or whitespace-only input, such as "  ", lists recent searches instead
                    // of matches.
                    if (queryText.trim().equals("")) {
                        results = DictionaryDbHelper.getRecentSearches(context);
                    } else {
                        // Do search in word store  before search in dictionary
                        results = wordStore.searchWords(queryText);
                        // A non-empty word-store result means dictionary matches are never looked
                        // up for that query.
                        if (results.size() == 0) {
                            results = dataStore.search(queryText);
                        }
                    }

                    // Views may only be touched on the UI thread, so the list is handed over as
                    // the message object; resultHandler handles a null or empty list.
                    Message resultMsg = resultHandler.obtainMessage(0, results);
                    resultHandler.sendMessage(resultMsg);
                    return null;
                }
            };
            // SERIAL_EXECUTOR runs searches one at a time in submission order, so an earlier
            // query's results are posted before a later one's.
            searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            return false;
        }
    });
    // A handler that receives completed search results on the UI thread.
    public Handler resultHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (getContext() == null) {
                return false;
            }

            // Process search results on UI thread
            searchResults = (ArrayList<WordEntrySearch>) msg.obj;
            if (attached && searchResults != null) {

                // A new adapter per delivery replaces the previous rows entirely; the panel itself
                // is set as the adapter's listener.
                resultAdapter = new SearchResultAdapter(getContext(), searchResults);
                resultAdapter.listener = QuickSearchPanel2.this;
                resultList.setAdapter(resultAdapter);
            }

            //
            if (searchResults == null || searchResults.size() == 0) {
                hideSearchResults();
            } else {
                if (searchPanel != null) {
                    // The host layout is changed only on the switch to visible, not on each
                    // delivery while the panel is already showing.
                    if (searchPanel.getVisibility() != View.VISIBLE) {
                        searchPanel.setVisibility(View.VISIBLE);
                        if(searchPanelListener != null){
                            // This cast assumes searchPanelListener is a PanelSearchListener; any
                            // other implementation throws ClassCastException here.
                            PanelSearchListener callback = (PanelSearchListener) searchPanelListener;
                            // The results take the pager's place: the search margin is reset and
                            // the pager is hidden. hideSearchResults undoes both.
                            callback.panel.resetSearchMargin();
                            callback.panel.viewPager.setVisibility(View.GONE);
                            Log.d("quicktrans", "onTyping marginSearchReset");
                        }
                    }
                }
            }
            return false;
        }
    });
    /**
     * Non-null while a not-found dialog is being built or shown, so showWordNotFound returns early
     * instead of stacking dialogs. Each button and cancel sets it back to null.
     */
    public AlertDialog.Builder dialogBuilder = null;

    /**
     * Wires each child view to its listener. The result panel starts hidden, and the button state
     * is set 300 ms later by DelayedUpdater.
     */
    public QuickSearchPanel2(Context context) {
        super(context);
        this.context = context;
        // inflate search_panel_quick.xml
        rootLayout = (LinearLayout) View.inflate(context, R.layout.search_panel_quick, this);

        iconView = rootLayout.findViewById(R.id.imgIcSearch);

        // init views...
        resultList = (ListView) rootLayout.findViewById(R.id.searchListView);
        // A zero cache color hint makes the list's scrolling cache transparent, so the panel
        // background shows through while scrolling.
        resultList.setCacheColorHint(0);
        resultList.setFooterDividersEnabled(false);
        searchPanel = rootLayout.findViewById(R.id.search_panel);
        searchPanel.setVisibility(View.GONE);

        // add listener to click an item in the listview
        resultList.setOnItemClickListener(new ResultClickListener(this));
        editFocusBack = rootLayout.findViewById(R.id.editFocusback);
        // listener to detect Hiding panel
        editFocusBack.setOnKeyListener(this);
        //
        searchEdit = (EditText) rootLayout.findViewById(R.id.editSearch);
        // Back on the edit box goes to onKey, the same as Back on editFocusBack.
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(new TextWatcherAdapter(this));
        searchEdit.setOnFocusChangeListener(new FocusChangeListener(this));

        // listener to schedule a search on click
        searchEdit.setOnClickListener(new FocusClickListener(this));
        // listener to press ENTER to auto submit search
        searchEdit.setOnEditorActionListener(new EditorActionListener(this));


        speakButton = rootLayout.findViewById(R.id.btnSpeak);
        speakButton.setOnClickListener(new RecogClickListener(this));
        clearButton = rootLayout.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new ClearClickListener(this));

        // Update buttons and hide the result list after a short delay
        postDelayed(new DelayedUpdater(this), 300);
    }

    //****************************************************************************************
    // *                  Functions to manage the search panel (result list)
    //****************************************************************************************

    public void setLoadNewWord(LoadNewWord loadNewWord) {
        this.loader = loadNewWord;
    }

    /**
     * Blank text after trimming hides clear; speak is shown from API 23 and hidden below it. Any
     * text shows clear and hides speak, so at most one of the two is visible.
     */
    public static void updateButtons(QuickSearchPanel2 panel) {
        String text = panel.searchEdit.getText().toString().trim();
        if (text.equals("")) {
            panel.clearButton.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M == 23
                panel.speakButton.setVisibility(VISIBLE);
            } else {
                panel.speakButton.setVisibility(GONE);
            }
        } else {
            panel.clearButton.setVisibility(VISIBLE);
            panel.speakButton.setVisibility(GONE);
        }
    }

    /**
     * Static entry point for listeners. It delegates to the private setter, which skips setText
     * when the text is unchanged.
     */
    public static void applySearchText(QuickSearchPanel2 panel, String text) {
        panel.setTextToEditSearch(text);
    }

    /**
     * Has no methods; callers cast it to PanelSearchListener to reach the host panel.
     */
    public interface SearchPanelListener {
    }

    public interface BackPressListener {
        boolean onBack();
    }

    public void setOnBackPress(BackPressListener listener) {
        this.backPressListener = listener;
    }

    public void setOnSearchPanel(SearchPanelListener listener) {
        searchPanelListener = listener;
    }

    public void hideKeyboard() {
        DictionaryUtils.hideKeyboard(getContext(), searchEdit);
    }

    /**
     * Null or blank words are ignored. Otherwise the trimmed word, such as "  cat " becoming
     * "cat", goes to the loader only after the box is cleared, the results are hidden and the
     * keyboard is closed.
     */
    public void performSearch(String word, boolean isWordInStore) {
        if (word == null) {
            return;
        }
        String text = word.trim();
        if (text.equals("")) {
            return;
        }

        searchPending = true;
        searchEdit.setText("");
        hideSearchResults();
        hideKeyboard();
        loader.loadNewWord(text, isWordInStore, true);
    }

    // Hide result panel and clear previous results
    public void hideSearchResults() {
        if (searchPanel == null) {
            return;
        }
        searchPanel.setVisibility(View.GONE);
        if(searchPanelListener != null){
            PanelSearchListener callback = (PanelSearchListener) searchPanelListener;
            if (callback.panel.contentFrame.getVisibility() == View.VISIBLE) {
                Log.d("quicktrans", "onClearTyping marginSearchRight");
                callback.panel.expandSearchMargin();
                String currentWord = callback.panel.word;
                // A null or blank loaded word leaves the pager hidden, so an empty pager is not
                // revealed.
                if (currentWord != null && !currentWord.trim().equals("")) {
                    callback.panel.viewPager.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // ONE of implement method for Click an item in result list
    @Override
    public void onEntrySelected(WordEntrySearch entrySearch) {

    }
    //****************************************************************************************
    // *                  Functions to operator search EdiText
    //****************************************************************************************

    // Put the text into the search edit box
    private void setTextToEditSearch(String text) {
        // Null text or a missing box does nothing. Equal text is not set again, because setText
        // would reset the cursor and fire the text listeners.
        if (text != null && searchEdit != null) {
            if (!text.equals(searchEdit.getText().toString())) {
                searchEdit.setText(text);
            }
        }
    }

    /**
     * Removing the queued what-7 message restarts the 200 ms wait. Typing "c", "a", "t" less than
     * 200 ms apart therefore runs one search, for "cat".
     */
    public void scheduleTypingCheck() {
        typingHandler.removeMessages(7);
        typingHandler.sendEmptyMessageDelayed(7, 200);
    }

    /**
     * Clipboard text counts as fresh only within 10000 ms of the saved clipboard time. For
     * example, text saved at time t and checked at t + 12000 ms is dropped.
     */
    public void checkClipboard() {
        // Search a recently copied clipboard text, otherwise restore the last typed text
        String pastedText = "";
        Context context = getContext();
        if (context != null) {
            long time = System.currentTimeMillis();
            // With no saved time the default is 0, so the difference is far beyond the 10 s window
            // and the clipboard is ignored.
            long lastTime = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getLong("CLIB_BOARD_TIME", 0);
            pastedText = QuickTranslateService.getClipboardText(context);
            if (time - lastTime >= 10000) { // timeout = 10 seconds
                pastedText = "";
            }
        }

        if (!pastedText.equals("")) {
            // Reset the clipboard time
            QuickTranslateService.saveClipboardTime(getContext(), 0L);
            //
            if (wordStore.existsWord(pastedText)) {
                performSearch(pastedText, true);
            } else if (dataStore.isExistWord(pastedText)) {
                performSearch(pastedText, false);
            } else {
                // Online translation/ missed word if supported by internet
                showWordNotFound(pastedText);
            }
        } else {
            // With no fresh clipboard word, restores the last typed text, moves the cursor to its
            // end, refreshes the results and shows the keyboard.
            if (!lastText.equals("")) {
                // the last typed text is restored in the editSearch field.
                setTextToEditSearch(lastText);
            }
            searchEdit.setSelection(searchEdit.getText().length());
            searchEdit.requestFocus();
            scheduleTypingCheck();
            DictionaryUtils.showKeyboard(getContext(), searchEdit);
        }
    }

    //****************************************************************************************
    // *                             Override methods for View
    //****************************************************************************************

    @Override
    public void onAttachedToWindow() {
        // New database objects are created on every attach, so a panel attached again gets fresh
        // instances after the earlier ones were closed.
        super.onAttachedToWindow();
        // Open DB
        wordStore = new WordDatabase(context);
        dataStore = new WordDictionaryDb(context);

        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        // Close DB
        synchronized (TAG) {
            wordStore.closeDatabase();
            dataStore.closeDatabase();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the UP half of a Back press is forwarded, so one press calls onBack once. DOWN
        // events and other keys return false and pass through.
        if (backPressListener != null
                && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return backPressListener.onBack();
        }
        return false;
    }

    /**
     * With a network, the word goes straight to the online translator. Without one, a dialog
     * offers online translation; when WordDatabase has no entries, it also offers a data download.
     */
    public final void showWordNotFound(final String word) {

        if (AppUtils.isNetworkAvailable(getContext())) { // Translate online directly when a network is available
            openTranslateActivity(word);
            return;
        }

        // Otherwise let the user decide whether to look the word up online
        if (dialogBuilder != null) {
            return;
        }
        dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(R.string.app_name);
        dialogBuilder.setPositiveButton(R.string.btnTranslateOnline,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openTranslateActivity(word);
                        dialogBuilder = null;
                        if(searchPanelListener != null){
                            ((PanelSearchListener) searchPanelListener).panel.minimize();
                        }

                    }
                });
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogBuilder = null;
            }
        });
        dialogBuilder.setNegativeButton(R.string.btnCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogBuilder = null;
                    }
                });
        // The message names the missing word only when local data exists. Without data it shows a
        // generic message and adds a Download button.
        if (WordDatabase.hasEntries(getContext())) {
            dialogBuilder.setMessage(getContext().getString(R.string.word_not_found_text_main, word));
        } else {
            dialogBuilder.setMessage(getContext().getString(R.string.word_not_found_text_main_nodata));
            dialogBuilder.setNeutralButton(R.string.btnDownload,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            dialogBuilder = null;

                            WebserviceMess mess = new WebserviceMess();
                            mess.setMessId(2);
                            WebserviceTask task = new WebserviceTask(getContext(), null, mess);
                            task.setProgressMessage("", R.string.extracting_data);
                            task.cancelable = false;
                            // THREAD_POOL_EXECUTOR runs the download alongside searches instead of
                            // queuing it behind the serial search executor.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
        }

        // An overlay window type lets the dialog appear over other apps: TYPE_APPLICATION_OVERLAY
        // from API 26 (O), TYPE_SYSTEM_ALERT before it.
        final AlertDialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
        }
    }

    /**
     * Starts the translation screen by intent action, with the word in the "q" extra. NEW_TASK is
     * needed to start an activity from a context that may not be an activity. If a back listener
     * exists, it is called as if Back were pressed, and the keyboard is hidden.
     */
    public final void openTranslateActivity(String word) {
        Intent intent = new Intent("com.vn.telveno.e.v.TranslateTextActivity");
        intent.putExtra("target", "vi");
        intent.putExtra("check_exist", false);
        intent.putExtra("q", word);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        this.getContext().startActivity(intent);
        if (backPressListener != null) {
            backPressListener.onBack();
            hideKeyboard();
        }
    }

    @Override
    public void onWordSubmitted(String word) {
        setTextToEditSearch(word);
        // Set cursor to the end of line
        searchEdit.setSelection(searchEdit.getText().length());
    }
}
