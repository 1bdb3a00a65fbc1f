/*
 * Builds a search screen whose list is rebuilt from the recent-search data each time the box text
 * changes. The text watcher calls updateClearButton and showRecent. A row tap or an editor action
 * hands the text to openWord, which branches first on network availability and then on whether the
 * text contains a space. The adapter is replaced on each showRecent and calls back into
 * onWordSubmitted and onEntrySelected. The deletion path resets DictionaryDbHelper.recentCache
 * under the same "recent_tbl" string lock that showRecent filters under, then lists again.
 */
package com.vn.telveno.e.v.ui;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.text.StringUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.dialog.ops.QuickSearchView;
import app.dialog.ops.WebserviceTask;
import app.search.fragment.adapter.SearchResultAdapter2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralberex.downloader.me.entry.WebserviceMess;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Vietnamese-English screen used while the Vietnamese-English database is missing, so nothing can
 * be searched locally. The box filters the recent Vietnamese lookups; a submitted word is looked up
 * online in the detail screen and a phrase goes to the text translator. Without a network the data
 * download is offered instead.
 */
public class VietAnhActivity extends FragmentActivity implements QuickSearchView.QuickSearchListener {
    /**
     * Replaced by every showRecent call, so the click listener's position check and lookup always
     * go against the rows currently shown.
     */
    public SearchResultAdapter2 adapter;
    public ListView listView;
    public EditText searchEditText;
    public View clearButton;
    /**
     * Chosen before super.onCreate but applied only after setContentView, to the status bar and
     * the header.
     */
    public int backgroundColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the inflated views pick it up.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
            backgroundColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);
            backgroundColor = getResources().getColor(R.color.main_vietanh);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viet_anh_activity);
        AppUtils.setStatusBarColor(this, backgroundColor);
        findViewById(R.id.header_layout).setBackgroundColor(backgroundColor);
        findViewById(R.id.type_progress_bar).setVisibility(View.GONE);
        findViewById(R.id.imgIcSearch).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.btnVietAnhDic);

        listView = (ListView) findViewById(R.id.listWord);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null && position >= 0 && position < adapter.entries.size()) {
                    // replace removes every '.', which strips the ".." prefix the recent list
                    // keeps: "..xin" opens "xin".
                    openWord(adapter.entries.get(position).getWord().replace(".", ""));
                }
            }
        });

        searchEditText = (EditText) findViewById(R.id.editSearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
                showRecent();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key release acts, so one Enter press opens one word.
                if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                // Any of these four ids opens the text; every other id is still consumed by the
                // return below and does nothing.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    openWord(StringUtils.getText(searchEditText));
                }
                // Returning true for every action, and for key presses other than the release,
                // keeps the editor's default action from also running.
                return true;
            }
        });

        clearButton = findViewById(R.id.btnClearVietAnh);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                // Setting "" fires afterTextChanged, which hides this button and lists every
                // Vietnamese lookup, since any word starts with "".
                searchEditText.requestFocus();
            }
        });
        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The watcher fires only on a change, so the first state of the button and list is drawn
        // here.
        updateClearButton();
        showRecent();
    }

    public final void updateClearButton() {
        clearButton.setVisibility(StringUtils.getText(searchEditText).equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Lists the recent Vietnamese lookups (words stored with a leading "..") that start with the
     * typed text.
     */
    public final void showRecent() {
        // Lowercasing both the query and the stored word with the same default locale makes the
        // match case-insensitive.
        String query = StringUtils.getText(searchEditText).toLowerCase(Locale.getDefault());
        ArrayList<WordEntrySearch> words = new ArrayList<>();
        ArrayList<WordEntrySearch> recent = DictionaryDbHelper.getRecentSearches(this);
        // The same interned lock guards the shared recent cache everywhere.
        synchronized ("recent_tbl") {
            for (WordEntrySearch e : recent) {
                // Example: the query "xi" keeps "..Xin chào", because "xin chào" starts with "xi".
                // It drops "xin", which has no ".." prefix, and drops "..ăn".
                if (e.getWord().startsWith("..") && e.getWord().substring(2).toLowerCase(Locale.getDefault()).startsWith(query)) {
                    words.add(e);
                }
            }
        }
        // The empty view shows when no row matched, including when the table holds no ".." words.
        findViewById(R.id.emptyView).setVisibility(words.size() == 0 ? View.VISIBLE : View.GONE);
        adapter = new SearchResultAdapter2(this, words);
        // The adapter reports the row's actions through this listener, which reaches
        // onWordSubmitted and onEntrySelected below.
        adapter.itemListener = this;
        listView.setAdapter(adapter);
    }

    /**
     * A single word opens the detail screen, which looks it up online; a phrase goes to the text
     * translator. Without a network the data download is offered.
     */
    public void openWord(String text) {
        final String word = text == null ? "" : text.trim();
        // Blank input stops here, before the network check, so no download dialog appears for an
        // empty box.
        if (word.equals("")) return;
        if (!AppUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.word_not_found_text_main_nodata);
            builder.setNegativeButton(R.string.btnCancel, null);
            builder.setPositiveButton(R.string.btnDownload, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WebserviceMess mess = new WebserviceMess();
                    mess.setMessId(2);
                    WebserviceTask task = new WebserviceTask(VietAnhActivity.this, null, mess);
                    task.setProgressMessage("", R.string.extracting_data);
                    // The task is not cancelable and runs on the shared thread pool, showing the
                    // extracting_data progress message. Its reply goes to the task, not to this
                    // screen.
                    task.cancelable = false;
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            builder.show();
            return;
        }
        Intent intent;
        // A space alone decides the route. "xin chào" goes to the translator with target "en".
        // "xin" goes to the detail screen as a non English-Vietnamese lookup (isAnhViet false).
        if (word.contains(" ")) {
            intent = new Intent("com.vn.telveno.e.v.TranslateTextActivity");
            intent.putExtra("target", "en");
            intent.putExtra("check_exist", false);
            intent.putExtra("q", word);
        } else {
            intent = new Intent(this, WordDetailActivityNew.class);
            intent.putExtra("word", word);
            intent.putExtra("isAnhViet", false);
        }
        startActivity(intent);
    }

    @Override
    public void onWordSubmitted(String word) {
        // setText triggers the watcher, so the list refilters to the submitted word. The selection
        // then puts the cursor after it.
        searchEditText.setText(word);
        searchEditText.setSelection(searchEditText.getText().length());
    }

    /**
     * The row's delete button: the word leaves the recent table and the cache.
     */
    @Override
    public void onEntrySelected(WordEntrySearch entry) {
        // Every '.' is removed, so a row shown as "..xin" deletes the table row whose word is
        // "xin".
        String key = entry.getWord().replace(".", "");
        DictionaryDbHelper helper = new DictionaryDbHelper(this);
        // The interned literal "DicDBNew" is the lock, excluding other code that synchronizes on
        // the same literal while the row is deleted.
        synchronized ("DicDBNew") {
            SQLiteDatabase database = helper.db;
            if (database != null) {
                try {
                    database.delete("recent_tbl", "word = ?", new String[]{key});
                } catch (Exception e) {
                    app.chat.AppUtils.logError("DicDBNew", "removeRecentEntry\n" + e.toString(), this);
                }
            }
        }
        // The helper is closed after the lock is released, whether or not its database was open.
        helper.closeDb();
        synchronized ("recent_tbl") {
            // Reset under the "recent_tbl" lock that showRecent filters under, so the two never
            // run over the shared cache at once.
            DictionaryDbHelper.recentCache = null;
        }
        showRecent();
    }
}
