/*
 * Form for adding or updating the word entry passed as the serializable "entry" extra; the "add"
 * boolean only switches the title and OK button texts between add and update. onCreate binds the
 * views, fills them from the entry and hands saving and closing to SaveWordClickListener and
 * CloseClickListener, which both receive this activity. The public static currentPronounce holds
 * the entry's pronunciation while the screen is open and is reset to "" on creation, on finish and
 * on back press. An ad is loaded into the lnAdmob container as the last setup step.
 */
package com.elvetra.libs;

import app.chat.CloseClickListener;
import app.chat.SaveWordClickListener;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class BaseEditWordActivity extends Activity {
    /**
     * Static, so it outlives a single instance; resetting it in onCreate, finish and onBackPressed
     * keeps a value from an earlier screen from being seen by the next one.
     */
    public static String currentPronounce;

    public ImageView backButton;
    public TextView titleView;
    public EditText wordEdit, meanEdit, typeEdit;
    public TextView pronounceView;
    public EditText exampleEdit, exampleLocalEdit;
    public Button cancelButton, okButton;

    public EntryProWord entry;
    public boolean isAddMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_words);
        // Keeps the soft keyboard closed on opening even though the form is made of edit fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ArrayList<AdEntry> adConfig = AppUtils.adEntries;

        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        backButton = (ImageView) findViewById(R.id.img_back_header);
        titleView = ((TextView) findViewById(R.id.tv_title_header));
        wordEdit = (EditText) findViewById(R.id.edt_word);
        meanEdit = (EditText) findViewById(R.id.edt_mean);
        typeEdit = (EditText) findViewById(R.id.edt_type);
        pronounceView = (TextView) findViewById(R.id.tv_pronounce);
        exampleEdit = (EditText) findViewById(R.id.edt_example);
        exampleLocalEdit = (EditText) findViewById(R.id.edt_example_local);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOK);
        ImageView pronounceButton = (ImageView) findViewById(R.id.img_pronounce);

        currentPronounce = "";

        isAddMode = getIntent().getBooleanExtra("add", false);
        entry = (EntryProWord) getIntent().getSerializableExtra("entry");

        // Without an entry there is nothing to edit, so the screen closes; the return is needed
        // because every later step reads from entry.
        if (entry == null) {
            finish();
            return;
        }

        if (isAddMode) {
            titleView.setText(R.string.add_page_title);
            okButton.setText(R.string.btn_add_to_remind);
        } else {
            titleView.setText(R.string.update_page_title);
            okButton.setText(R.string.btn_update_to_remind);
        }

        // Only words of the custom category may have their text edited
        if (entry.getCate_id() == 1400) {
            int color = getResources()
                    .getColor(R.color.black_text_color);
            wordEdit.setEnabled(true);
            wordEdit.setTextColor(color);
        } else {
            int color = getResources().getColor(
                    R.color.black_text_color_lighter);
            wordEdit.setEnabled(false);
            wordEdit.setTextColor(color);
        }
        wordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wordEdit.setText(entry.getName());
        // Places the cursor after the last character of the word; this relies on getName returning
        // a non-null string.
        wordEdit.setSelection(entry.getName().length());
        meanEdit.setText(entry.getMean());
        typeEdit.setText(entry.getWordType());

        // The pronunciation is both shown and kept in the static field, where it can be read
        // through the class while the form is open.
        currentPronounce = entry.getPro();
        pronounceView.setText(entry.getPro());

        cancelButton.setOnClickListener(new CloseClickListener(this));

        okButton.setOnClickListener(new SaveWordClickListener(this));

        AdLoader.loadAd(this, (ViewGroup) findViewById(R.id.lnAdmob));

    }

    @Override
    public void finish() {
        // Cleared before closing so no pronunciation stays behind once the form is gone.
        currentPronounce = "";
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; returning true for every item also
        // marks items this method does not handle as consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        currentPronounce = "";
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
