/*
 * Search screen for dictionary words. A background WordListLoader fills results, and loadHandler
 * binds them to resultList. Each edit of searchEdit is debounced into searchHandler, which scrolls
 * the list to the first word starting with the typed text or hides the list. Picking a word opens
 * WordDetailActivityNew, loading it in place when the fragment already lives in that activity. An
 * IME action key or a returned speech result opens the first visible word if it still matches;
 * otherwise the text goes to translateOnline.
 */
package app.dictionary.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.vn.telveno.e.v.ui.WordDetailActivityNew;

import java.util.ArrayList;
import java.util.Locale;

import app.text.StringUtils;
import app.search.fragment.adapter.SearchResultAdapter;

public class SearchFragment extends SearchFragmentBase {
    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Runs for message 7, once per pause in typing (see onSearchTextChanged), and stops early when
     * the fragment is inactive, its activity is gone or results has not been loaded yet.
     */
    public Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isActive()) return false;
            if (getActivity() == null || getActivity().isFinishing() || results == null)
                return false;

            // Lower-cased with a fixed locale so that matching does not depend on the device
            // language.
            String text = StringUtils.getText(searchEdit).toLowerCase(Locale.ENGLISH);

            // Position of the first word starting with the typed text, or the list size if none
            ArrayList<WordEntrySearch> words = results;
            int selectedPos;
            if (words == null) {
                selectedPos = -1;
            } else if (text == null) {
                selectedPos = words.size();
            } else {
                String prefix = text.trim();
                if (!prefix.equals("")) {
                    // Skips every word whose first character sorts before the typed one, which
                    // relies on results being ordered by first character. For example, with
                    // results [apple, bat, bath, cat] and text "ba", this loop stops at index 1.
                    char firstChar = prefix.charAt(0);
                    for (selectedPos = 0; selectedPos < words.size()
                            && firstChar > words.get(selectedPos).getWord().charAt(0); selectedPos++) {
                    }
                    // Walks the block of words that share the first character. Leaving the block
                    // means there is no match, and the list size is used instead. With "ba" the
                    // loop stops at bat (1); with "bz" it passes bat and bath, reaches cat and
                    // ends with 4.
                    for (; selectedPos < words.size(); selectedPos++) {
                        String word = words.get(selectedPos).getWord();
                        if (firstChar != word.charAt(0)) {
                            selectedPos = words.size();
                            break;
                        }
                        if (word.startsWith(prefix)) {
                            break;
                        }
                    }
                    if (selectedPos < words.size()) {
                        for (int next = selectedPos; next < words.size(); next++) {
                            String word = words.get(next).getWord();
                            if (firstChar != word.charAt(0) || word.equals(prefix)) {
                                break;
                            }
                        }
                    }
                } else {
                    // Text made only of whitespace also counts as no match.
                    selectedPos = words.size();
                }
            }

            // Empty text or no match hides the list; a valid index shows the list and scrolls to
            // that word.
            if (text.equals("") || selectedPos >= results.size() || selectedPos < 0) {
                hideResults();
            } else {
                showWordList();
                if (selectedPos < resultList.getCount()) {
                    final int position = selectedPos;
                    // The selection is deferred through the list's message queue instead of being
                    // set directly, right after the list may have been made visible.
                    resultList.post(new Runnable() {
                        @Override
                        public void run() {
                            resultList.setSelection(position);
                        }
                    });
                }
            }
            return false;
        }
    });

    /**
     * Receives message 0 from WordListLoader once results is filled. Each message builds a fresh
     * adapter over the current list, with this fragment set as the adapter's listener.
     */
    public Handler loadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isActive()) return false;
            if (results != null) {
                adapter = new SearchResultAdapter(getActivity(), results);
                adapter.listener = SearchFragment.this;
                resultList.setAdapter(adapter);
            } else {
                String tag = TAG;
            }
            return false;
        }
    });

    @Override
    public void onResultClicked(WordEntrySearch selected) {
        if (selected == null) {
            return;
        }
        String word = selected.getWord().trim();
        // Type 0 maps to isAnhViet true; WordListLoader gives every entry type 0.
        boolean isAnhViet = selected.getType() == 0;
        if (word.equals(""))
            return;

        hideResults();
        hideKeyboard();

        // Up to two leading dots are removed. ".." is checked first because "." would match it
        // too, so both "..run" and ".run" become "run".
        if (word.startsWith("..")) {
            word = word.substring(2);
        } else if (word.startsWith(".")) {
            word = word.substring(1);
        }

        // Inside the detail screen, its history is reset and the word loads in place. Elsewhere a
        // detail screen is started with CLEAR_TOP, which brings an existing one in the task to the
        // top and closes the activities above it.
        if (getActivity() instanceof WordDetailActivityNew) {
            WordDetailActivityNew detailActivityNew = (WordDetailActivityNew) getActivity();
            if (detailActivityNew.wordHistory == null) {
                detailActivityNew.wordHistory = new ArrayList<>();
            } else {
                detailActivityNew.wordHistory.clear();
            }
            detailActivityNew.loadNewWord(word, isAnhViet, true);
        } else {
            Intent intent = new Intent(getActivity(), WordDetailActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isAnhViet", isAnhViet);
            intent.putExtra("word", word);
            startActivity(intent);
        }
    }

    @Override
    public void onSearchTextChanged() {
        // Drops any pending search and schedules a new one 200 ms later, so fast typing triggers
        // only one search, after the last keystroke.
        searchHandler.removeMessages(7);
        searchHandler.sendEmptyMessageDelayed(7, 200);
    }

    /**
     * Does nothing when the list is already visible. Otherwise it starts a reload on a new thread
     * when the adapter or results is missing or empty, and shows the list right away without
     * waiting for the reload.
     */
    public void showWordList() {
        if (resultList.getVisibility() == View.VISIBLE) {
            return;
        }
        if (adapter == null || results == null || results.size() == 0) {
            new Thread(new WordListLoader(this)).start();
        }
        resultList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled: the first recognized speech result, if present and
        // non-empty, becomes the search text with the cursor at its end.
        if (requestCode == 10 && data != null) {
            ArrayList<String> thingsYouSaid = data
                    .getStringArrayListExtra("android.speech.extra.RESULTS");
            if (thingsYouSaid != null && thingsYouSaid.size() > 0) {
                String result = thingsYouSaid.get(0);
                if (result != null && result.length() != 0) {
                    searchEdit.setText(result);
                    searchEdit.setSelection(result.length());

                    // The first visible word is opened only after 900 ms, not at once, so the list
                    // has that long to change with the new text.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openFirstVisibleWord(SearchFragment.this);
                        }
                    }, 900);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (searchEdit == null) {
                            return true;
                        }
                        // A hardware Enter sends both a down and an up event; only ACTION_UP goes
                        // on, so one press acts once. A null event, as for IME actions, passes
                        // straight through.
                        if (event != null) {
                            if (event.getAction() != KeyEvent.ACTION_UP) {
                                return true;
                            }
                        }

                        // Every path returns true, so the editor action is consumed even for
                        // action ids not listed here.
                        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                                || actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {

                            hideKeyboard();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openFirstVisibleWord(SearchFragment.this);
                                }
                            }, 400);
                        }
                        return true;
                    }
                });
        // Starts loading the word list as soon as the view is created.
        new Thread(new WordListLoader(this)).start();
        return rootView;
    }

    /**
     * Does nothing once the fragment is no longer active, which matters because it is called from
     * delayed callbacks.
     */
    public static void openFirstVisibleWord(SearchFragment f) {
        if (f.isActive()) {
            String first = StringUtils.getText(f.searchEdit);

            WordEntrySearch selected = null;
            if (!first.equals("")) {
                WordEntrySearch selectedCandidate;
                try {
                    // Takes the row at the list's first visible position. An index outside
                    // results, or any exception while reading it, leaves no candidate.
                    int firstIndex = f.resultList.getFirstVisiblePosition();
                    if (f.results != null && firstIndex >= 0 && firstIndex < f.results.size()) {
                        selectedCandidate = f.results.get(firstIndex);
                    } else {
                        selectedCandidate = null;
                    }
                } catch (Exception e) {
                    e.toString();
                    selectedCandidate = null;
                }
                // The match uses the raw typed text, not trimmed or lower-cased, so typing "Bat"
                // does not select "bat".
                if (selectedCandidate != null && selectedCandidate.getWord().startsWith(first)) {
                    selected = selectedCandidate;
                }
            }
            // When no candidate matches, including when the text is empty, the trimmed text goes
            // to translateOnline.
            if (selected == null) {
                f.translateOnline(f.searchEdit.getText().toString().trim());
            } else {
                f.onResultClicked(selected);
            }
        }
    }
}
