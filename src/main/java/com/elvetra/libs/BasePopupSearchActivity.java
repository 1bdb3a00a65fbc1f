/*
 * Abstract popup that lets the user type a query and pick a word entry from a live result list.
 * Subclasses supply queryEntries to produce matches, selectEntry to act on a chosen entry, and
 * search for typed text when nothing matches. Every text change re-queries and refills a single
 * EntryAdapter that is created on the first change. Tapping a row or pressing the keyboard's
 * action key hides the keyboard, passes the entry or the text to the subclass, and closes the
 * popup.
 */
package com.elvetra.libs;

import app.chat.adapter.EntryAdapter;
import app.chat.util.AppUtils;

import app.text.StringUtils;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public abstract class BasePopupSearchActivity extends Activity {
    public ListView resultList;
    /**
     * Stays null until the first text change, which is why the editor action handler checks it.
     */
    public EntryAdapter adapter;
    public EditText searchEdit;
    public ImageView clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_search);

        clearButton = (ImageView) findViewById(R.id.btn_clear);

        searchEdit = (EditText) findViewById(R.id.edit_text_search);

        resultList = (ListView) findViewById(R.id.listView);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.hideKeyboard(BasePopupSearchActivity.this, searchEdit);

                // The tapped position indexes directly into the adapter's current items, which
                // were filled by the last query.
                EntryProWord entry = (EntryProWord) adapter.getItem(position);
                selectEntry(entry);
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting an empty text triggers onTextChanged, so the list is re-queried with "".
                searchEdit.setText("");
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action; before any text change there is no adapter,
                // so the key is ignored.
                if (searchEdit == null || adapter == null) {
                    return true;
                }
                // A hardware Enter press arrives as a down and then an up event; only the up event
                // continues, so one press is handled once, and soft keyboard actions arrive with a
                // null event.
                if ((event != null && event
                        .getAction() != KeyEvent.ACTION_UP)) {
                    return true;
                }

                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(BasePopupSearchActivity.this, searchEdit);
                    // No suggestion: search the typed text, otherwise take the first match
                    if (adapter.getCount() == 0) {
                        String newText = StringUtils.getText(searchEdit);
                        search(newText);
                    } else {
                        selectEntry((EntryProWord) adapter.getItem(0));
                    }
                    finish();
                }
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries on every change, from the UI thread, with the full current text.
                ArrayList<EntryProWord> entries = queryEntries(s.toString());
                if (adapter == null) {
                    adapter = new EntryAdapter(
                            BasePopupSearchActivity.this, entries);
                    resultList.setAdapter(adapter);
                } else {
                    // The existing items list is cleared and refilled in place under the adapter's
                    // lock, and notifyDataSetChanged then redraws the rows.
                    synchronized (adapter) {
                        adapter.items.clear();
                        adapter.items.addAll(entries);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.requestFocus();
    }

    public abstract ArrayList<EntryProWord> queryEntries(String word);

    public abstract void selectEntry(EntryProWord entry);

    public abstract void search(String newText);
}
