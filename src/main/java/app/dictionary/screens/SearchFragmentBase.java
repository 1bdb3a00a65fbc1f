/*
 * Base search panel fragment that builds the search box, the result list and their buttons.
 * Subclasses supply the lookup through onSearchTextChanged and the action on a picked entry
 * through onResultClicked. Typing, clicking or focusing the box calls onSearchTextChanged. Tapping
 * a row calls onResultClicked with the entry at that position in results. Showing or hiding the
 * list also hides or shows the contentLayout of a WordDetailActivityNew or HomeActivity host. When
 * no word fits, translateOnline starts online translation, or offline shows a dialog that offers a
 * data download if no dictionary data exists.
 */
package app.dictionary.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.chat.util.AppUtils;
import app.chat.net.AppSettings;
import app.dialog.ops.WebserviceTask;
import app.dialog.ops.QuickSearchView.QuickSearchListener;
import app.dictionary.db.WordDatabase;
import app.dictionary.helper.DictionaryUtils;
import app.search.fragment.adapter.SearchResultAdapter;

import com.ralberex.downloader.me.entry.WebserviceMess;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.HomeActivity;
import com.vn.telveno.e.v.ui.ListWordActivity_2;
import com.vn.telveno.e.v.ui.WordDetailActivityNew;

import java.util.ArrayList;

public abstract class SearchFragmentBase extends Fragment implements
        QuickSearchListener
{
    public View rootView;
    public ListView resultList;
    public View floatButton, clearButton, speakButton;
    public View headerView;
    public EditText searchEdit;
    public SearchResultAdapter adapter;
    /**
     * Text placed in the box when the view is built and again by focusSearchBox.
     */
    public String initialQuery = "";
    /**
     * The list last delivered to the adapter. Row positions are looked up in it, so subclasses
     * must keep it in step with the adapter's items.
     */
    public ArrayList<WordEntrySearch> results;

    /**
     * Set in SearchFragment2 between onAttach and onDetach. Results reach the adapter only while
     * it is true.
     */
    public boolean attached = false;

    /**
     * Shows exactly one of the two buttons: speak when the box is empty, clear otherwise. Needs
     * the views from onCreateView.
     */
    public void updateClearButton()
    {
        if (searchEdit.getText().toString().equals(""))
        {
            clearButton.setVisibility(View.GONE);
            speakButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.VISIBLE);
            speakButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateClearButton();
        // If the box had focus, clearing it runs the focus listener, which hides the result list
        // and the keyboard.
        searchEdit.clearFocus();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory()
    {
        // Drops the static search results held by DictionaryUtils before asking for a collection.
        if (DictionaryUtils.searchResults != null) DictionaryUtils.searchResults = null;
        System.gc();
        super.onLowMemory();
    }

    public void hideKeyboard()
    {
        DictionaryUtils.hideKeyboard(getActivity(), searchEdit);
    }

    /**
     * True only while the fragment is added and its activity exists and is not finishing.
     * Callbacks and background tasks check it before touching the UI.
     */
    public boolean isActive()
    {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Called when the box text changes, when the box is clicked, and when it gains focus.
     */
    public abstract void onSearchTextChanged();

    public boolean isResultsVisible()
    {
        return resultList != null && resultList.getVisibility() == View.VISIBLE;
    }

    /**
     * Reverses what SearchFragment2's resultHandler does for a non-empty list: the list is hidden
     * and the host's contentLayout comes back.
     */
    public void hideResults()
    {
        if (resultList != null) resultList.setVisibility(View.GONE);
        if (getActivity() instanceof WordDetailActivityNew) {
            if (((WordDetailActivityNew)getActivity()).contentLayout != null)
                ((WordDetailActivityNew)getActivity()).contentLayout.setVisibility(View.VISIBLE);

        } else if (getActivity() instanceof HomeActivity) {
            if (((HomeActivity)getActivity()).contentLayout != null)
                ((HomeActivity)getActivity()).contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the box to initialQuery, puts the cursor at the end and shows the keyboard. Replacing
     * the text also triggers a search through the text watcher.
     */
    public void focusSearchBox()
    {
        if (searchEdit == null) return;
        searchEdit.requestFocus();
        searchEdit.setText(initialQuery);
        searchEdit.setSelection(searchEdit.getText().length());
        DictionaryUtils.showKeyboard(getActivity(), searchEdit);
    }

    public void setHeaderVisibility(int visibility) {
        if (headerView != null) headerView.setVisibility(visibility);
    }

    @Override
    public void onWordSubmitted(String word) {
        // Setting the text fires the watcher, so a submitted word is searched just like typed
        // text.
        searchEdit.setText(word);
        searchEdit.setSelection(searchEdit.getText().length());
    }

    @Override
    public void onEntrySelected(WordEntrySearch entry)
    {

    }

    /**
     * Called with a tapped row from results, or with an entry a subclass builds itself.
     */
    public abstract void onResultClicked(WordEntrySearch entry);

    public void translateOnline(final String query)
    {
        // Does nothing for a null or empty query, or when the fragment is not active.
        if (!isActive() || query == null || query.equals("")) return;
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // An implicit intent with this action name asks for the query translated to "vi" and
            // sets check_exist to false.
            Intent myIntent = new Intent("com.vn.telveno.e.v.TranslateTextActivity");
            myIntent.putExtra("target", "vi");
            myIntent.putExtra("q", query);
            myIntent.putExtra("check_exist", false);
            startActivity(myIntent);

        } else {
            // Offline, a dialog reports that the word was not found. Its positive button only
            // dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.app_name);
            builder.setPositiveButton(R.string.btnTranslateOnline, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // When dictionary data exists, the message names the query. Otherwise the message asks
            // for data and a download button is added.
            if (WordDatabase.hasEntries(getActivity())) {
                builder.setMessage(getActivity().getString(R.string.word_not_found_text_main, query));
            } else {
                builder.setMessage(R.string.word_not_found_text_main_nodata);
                builder.setNeutralButton(R.string.btnDownload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download runs WebserviceTask with message id 2 on the thread pool
                        // and cannot be cancelled while it extracts.
                        WebserviceMess obj = new WebserviceMess();
                        obj.setMessId(2);
                        WebserviceTask task = new WebserviceTask(getActivity(), null, obj);
                        task.setProgressMessage("", R.string.extracting_data);
                        task.cancelable = false;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * Builds the panel and wires every listener. The view fields are null until this runs, so
     * updateClearButton and onResume depend on it having run first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.search_panel_new, container, false);
        headerView = rootView.findViewById(R.id.frHeaderSearch);
        // The header is visible only when the host is a HomeActivity.
        if (getActivity() instanceof HomeActivity) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        final int resultBackground =
                AppSettings.isDarkTheme(getActivity()) ?
                        R.drawable.bg_search_panel_dark :
                        R.drawable.bg_search_panel_light;
        resultList = (ListView) rootView.findViewById(R.id.searchListView);
        resultList.setBackgroundResource(resultBackground);
        // A transparent cache colour hint lets the themed background show through while the list
        // scrolls.
        resultList.setCacheColorHint(0);
        resultList.setFooterDividersEnabled(false);
        // The list starts hidden and is shown when a non-empty result arrives.
        resultList.setVisibility(View.GONE);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
            {
                // Taps before any results exist, or at a position outside results, are ignored.
                if (results == null || pos < 0 || pos >= SearchFragmentBase.this.results.size()) return;
                WordEntrySearch entry = SearchFragmentBase.this.results.get(pos);
                onResultClicked(entry);
            }
        });

        resultList.setRecyclerListener(new AbsListView.RecyclerListener()
        {
            @Override
            public void onMovedToScrapHeap(View view)
            {
                // A row moved to the scrap heap loses focus, so it does not carry focus into its
                // next position.
                if (view.hasFocus()) view.clearFocus();
            }
        });

        searchEdit = (EditText) rootView.findViewById(R.id.editSearch);
        searchEdit.setText(initialQuery);
        searchEdit.setSelection(searchEdit.getText().length());
        // The watcher fires for setText calls made anywhere in the code, not just for typing.
        // onTextChanged swaps the clear and speak buttons, and afterTextChanged triggers the
        // search.
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                onSearchTextChanged();
            }
        });
        // Clicking a box that already has focus runs the search again for the current text.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchTextChanged();
            }
        });
        // Gaining focus runs a search. Losing focus hides both the list and the keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onSearchTextChanged();
                } else {
                    hideResults();
                    hideKeyboard();
                }
            }
        });
        floatButton = rootView.findViewById(R.id.frSearchFloat);
        // INVISIBLE rather than GONE, so the button still takes up layout space on
        // ListWordActivity_2.
        if (getActivity() instanceof ListWordActivity_2) {
            // ListWordActivity_2 hosts get the button hidden, while every other host gets it
            // visible.
            floatButton.setVisibility(View.INVISIBLE);
        } else {
            floatButton.setVisibility(View.VISIBLE);
        }
        // What the click does depends on the host. ListWordActivity_2 clicks its own searchButton,
        // WordDetailActivityNew shows its search, and HomeActivity reveals the header and focuses
        // the box.
        floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getActivity() instanceof ListWordActivity_2) {
                        if (((ListWordActivity_2)getActivity()).searchButton != null) {
                            ((ListWordActivity_2)getActivity()).searchButton.performClick();
                        }
                    } else {
                        if (getActivity() instanceof WordDetailActivityNew) {
                            ((WordDetailActivityNew)getActivity()).showSearch();
                        } else if (getActivity() instanceof HomeActivity) {
                            if (searchEdit == null) return;
                            setHeaderVisibility(View.VISIBLE);
                            searchEdit.setSelection(searchEdit.getText().length());
                            // When the box is not focused, requestFocusFromTouch sets off the
                            // search through the focus listener. When it already has focus,
                            // performClick sets it off through the click listener instead.
                            if (!searchEdit.isFocused()) {
                                searchEdit.requestFocusFromTouch();
                            } else {
                                searchEdit.performClick();
                            }
                            DictionaryUtils.showKeyboard(getActivity(), searchEdit);
                        }

                    }
                }
            });

        clearButton = rootView.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (searchEdit == null) return;
                // Emptying the box fires the watcher. The watcher swaps clear for speak and
                // searches for empty text, which in SearchFragment2 lists recent searches.
                searchEdit.setText("");
                if (!searchEdit.isFocused()) {
                    searchEdit.requestFocusFromTouch();
                } else {
                    searchEdit.performClick();
                }
                DictionaryUtils.showKeyboard(getActivity(), searchEdit);
            }
        });
        speakButton = rootView.findViewById(R.id.btnSpeak);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 10 passed here is the request code that SearchFragment2.onActivityResult
                // checks to read the spoken text.
                AppUtils.startVoiceRecognition(SearchFragmentBase.this, getString(R.string.speak_hint), 10);
            }
        });
        return rootView;
    }

}
