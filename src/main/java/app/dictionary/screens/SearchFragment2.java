/*
 * Search panel that runs a word lookup once typing pauses and opens the chosen word's details.
 * Each text change posts message 7 to queryHandler 200 ms later and replaces any pending one.
 * queryHandler cancels the previous searchTask and starts a new one on the serial executor. That
 * task queries the local WordDatabase, falls back to the cached WordDictionaryDb, or lists recent
 * searches when the input is empty. The list reaches resultHandler on the fragment's thread, which
 * fills the adapter and shows it in place of the host activity's content. Both databases are
 * opened in onAttach and closed in onDetach.
 */
package app.dictionary.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.text.StringUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.search.fragment.adapter.SearchResultAdapter;

import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.vn.telveno.e.v.ui.HomeActivity;
import com.vn.telveno.e.v.ui.WordDetailActivityNew;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchFragment2 extends SearchFragmentBase
{
    public static final String TAG = SearchFragment2.class.getSimpleName();
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, StringUtils.newBuilder("AsyncTask #").append(mCount.getAndIncrement()).toString());
        }
    };
    public static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    static {
        new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 5, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory).allowCoreThreadTimeOut(true);
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SearchFragment2 newInstance()
    {
        SearchFragment2 fragment = new SearchFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Searched first for a non-empty query. Opened in onAttach and closed in onDetach.
     */
    public WordDatabase localDictionary;
    /**
     * Searched only when localDictionary returns no match for a non-empty query.
     */
    public WordDictionaryDb cachedDictionary;

    /**
     * Opens the picked word. It stops any running search and any pending query so stale results
     * cannot reopen the list, and it trims the word. Then it either loads the word into the
     * current WordDetailActivityNew or starts that activity with the word and direction.
     */
    @Override
    public void onResultClicked(WordEntrySearch candidate)
    {
        if (!isActive() || candidate == null) return;
        // Type 0 sets isAnhViet; every other type clears it.
        boolean isAnhViet = candidate.getType() == 0;
        String query = candidate.getWord();
        hideKeyboard();

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        // Drops a search queued by a text change in the last 200 ms, so it cannot show results
        // again after the word opens.
        queryHandler.removeMessages(7);

        if (query == null) return;
        String text = query.trim();
        // Empty or whitespace-only words are ignored, but only after the search has been stopped.
        if (text.equals("")) return;
        // A leading ".." or "." is stripped; ".." also turns off the English-Vietnamese direction
        if (text.startsWith("..")) {
            isAnhViet = false;
            // For example, "..run" becomes "run" with isAnhViet false, while ".run" becomes "run"
            // with the candidate's direction kept.
            text = text.substring(2);
        } else if (text.startsWith(".")) {
            text = text.substring(1);
        }

        // Inside the details screen, the word loads in place instead of starting another activity.
        if (getActivity() instanceof WordDetailActivityNew) {
            WordDetailActivityNew activity = (WordDetailActivityNew) getActivity();
            ArrayList<WordDetailEntry> etL = activity.wordHistory;
            // A null history is replaced by a new empty list and an existing one is emptied, so
            // either way the history starts over from this word.
            if (etL == null) {
                activity.wordHistory = new ArrayList<WordDetailEntry>();

            } else {
                etL.clear();
            }

            activity.loadNewWord(text, isAnhViet, true);

        } else {

            Intent detailsIntent = new Intent(getActivity(), WordDetailActivityNew.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a WordDetailActivityNew already in the task and
            // finishes the activities above it, instead of stacking another copy.
            detailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailsIntent.putExtra("isAnhViet", isAnhViet);
            detailsIntent.putExtra("word", text);
            startActivity(detailsIntent);
        }
    }

    /**
     * Receives the candidate list from searchTask as msg.obj. It runs on the looper of the thread
     * that built the fragment.
     */
    public Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after the fragment leaves its activity, or while the activity is
            // finishing, are dropped.
            if (!isActive() || getActivity() == null || getActivity().isFinishing())
                return false;

            // results is replaced even when not attached, so the editor action and row clicks
            // always read the latest list.
            results = (ArrayList<WordEntrySearch>) msg.obj;

            if (attached && results != null) {
                // The adapter is created from the first non-null list. Later lists are copied into
                // its items while holding a lock on the adapter, and then the list view is
                // redrawn.
                if (adapter == null) {
                    adapter = new SearchResultAdapter(getActivity(), results);
                    adapter.listener = SearchFragment2.this;
                    resultList.setAdapter(adapter);

                } else {
                    synchronized (adapter)
                    {
                        adapter.items.clear();
                        adapter.items.addAll(results);

                    }
                    adapter.notifyDataSetChanged();
                }
            }
            // A null or empty list hides the result list and shows the host's content again.
            if (results == null || results.size() == 0) {
                hideResults();
            } else {
                // Otherwise the list is shown, the host's contentLayout is hidden, and the list
                // scrolls back to the first row.
                if (resultList != null && resultList.getVisibility() != View.VISIBLE)
                    resultList.setVisibility(View.VISIBLE);

                if (getActivity() instanceof WordDetailActivityNew) {
                    if (((WordDetailActivityNew)getActivity()).contentLayout != null)
                        ((WordDetailActivityNew)getActivity()).contentLayout.setVisibility(View.GONE);
                } else if (getActivity() instanceof HomeActivity) {
                    if (((HomeActivity)getActivity()).contentLayout != null)
                        ((HomeActivity)getActivity()).contentLayout.setVisibility(View.GONE);
                }

                if (resultList != null) resultList.setSelection(0);
            }

            return false;
        }
    });
    /**
     * The search in flight. It is replaced on each query message and set to null when a result is
     * clicked.
     */
    public AsyncTask<Void, Void, Void> searchTask = null;

    /**
     * Each change removes the pending message 7 and posts a new one 200 ms out. For example, three
     * letters typed 100 ms apart give a single search, 200 ms after the last letter.
     */
    @Override
    public void onSearchTextChanged()
    {
        queryHandler.removeMessages(7);
        queryHandler.sendEmptyMessageDelayed(7, 200);
    }

    /**
     * Handles message 7 by cancelling the previous search and building a new one.
     */
    public Handler queryHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            if (!isActive()) return false;

            // doInBackground checks isCancelled on entry and again before posting its result, so a
            // cancelled task drops what it found.
            if (searchTask != null) searchTask.cancel(true);
            searchTask = new AsyncTask<Void, Void, Void>() {

                // The query is read on the fragment's thread when the task is built, not inside
                // the background work. It is lower-cased with the English locale so the case
                // mapping does not depend on the device locale.
                String query = StringUtils.getText(searchEdit).toLowerCase(Locale.ENGLISH);

                @Override
                protected Void doInBackground(Void... params) {
                    if (!isActive() || isCancelled()) return null;
                    ArrayList<WordEntrySearch> candidates;
                    // Empty text lists recent searches instead of querying the dictionaries.
                    if (query.equals("")) {
                        candidates = DictionaryDbHelper.getRecentSearches(getActivity());

                    } else {
                        candidates = localDictionary.searchWords(query);
                        // searchWords must return a non-null list here, since size() is called on
                        // it.
                        if (candidates.size() == 0) {
                            candidates = cachedDictionary.search(query);
                        }
                    }

                    if (isCancelled()) return null;
                    // The what value 0 is not checked by resultHandler; only obj is used.
                    Message re = resultHandler.obtainMessage(0, candidates);
                    resultHandler.sendMessage(re);
                    return null;
                }
            };
            // The serial executor runs one task at a time, so a new search waits until the
            // previous one finishes.
            searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            return false;
        }
    });

    /**
     * Handles the reply from the speak button in SearchFragmentBase, which uses request code 10.
     * The first recognised phrase goes into the search box. If localDictionary.existsWord accepts
     * it, the word opens at once as a type 0 entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String word = "";
        if (requestCode == 10) {
            if (data != null)
            {
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (thingsYouSaid != null && thingsYouSaid.size() > 0)
                {
                    word = thingsYouSaid.get(0);
                    if (word == null || word.length() == 0) return;
                    searchEdit.setText(word);
                    searchEdit.setSelection(word.length());
                    // setText has already queued a search through the text watcher.
                    // onResultClicked removes that queued message before opening the word.
                    if (localDictionary.existsWord(word)) {
                        onResultClicked(new WordEntrySearch(word, "", "", 0));
                        return;
                    }
                }
            }
        }

        // Every other case, including a phrase the dictionary lacks, is passed to the base
        // handler, and the queued search then shows the matches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets attached and opens both dictionaries. They are closed in onDetach, so they cannot be
     * used after that.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        attached = true;
        localDictionary = new WordDatabase(context);
        cachedDictionary = new WordDictionaryDb(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class inflates the panel and assigns searchEdit, which is used next.
        super.onCreateView(inflater, container, savedInstanceState);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (searchEdit == null) return true;
                // Hardware key events other than ACTION_UP are consumed without acting, so one
                // Enter press does not fire twice.
                if (event != null && event.getAction() != KeyEvent.ACTION_UP) return true;
                // The unspecified action is included, so a plain Enter key also submits.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    hideKeyboard();
                    // After 400 ms it opens the first result if there is one. Otherwise it sends
                    // the raw, non-empty text to online translation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActive()) return;
                            if (results != null && results.size() != 0) {
                                onResultClicked(results.get(0));
                            } else {
                                String query = StringUtils.getText(searchEdit);
                                if (query.length() == 0) return;
                                translateOnline(query);
                            }
                        }
                    }, 400);
                }

                // Returns true for every action, so the editor's default handling never runs.
                return true;
            }
        });

        return this.rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        // Cleared first so that a late result no longer touches the adapter.
        attached = false;
        // The databases are closed while holding the lock on the static TAG string.
        synchronized (TAG) {
            localDictionary.closeDatabase();
            cachedDictionary.closeDatabase();
        }
        super.onDetach();
    }
}
