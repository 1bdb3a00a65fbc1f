package com.vn.telveno.e.v.ui;

import app.chat.net.AppSettings;
import app.dictionary.db.DictionaryDbHelper;
import app.text.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;

/**
 * Edits a translated text (entry types 2 and 3) opened from the translation history, the
 * favourites list or a reminder: its translation and its note. Extras: "wordEntry" the entry,
 * "add_mode" (true also lets the source text be typed; false keeps the text, which is the key of
 * the stored rows) and "home" (set by the reminder: closing opens HomeActivity). Saving returns
 * result 200, on which the callers reload their lists.
 */
public class TranslateTextEditActivity extends Activity {
    public WordEntry entry;
    public boolean addMode;
    public EditText wordEdit, meanEdit, noteEdit;
    public DictionaryDbHelper db;
    /**
     * The note stored for the text when the screen opened, so an unchanged note is not rewritten.
     */
    public String initialNote = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the inflated views pick it up.
        if (AppSettings.isDarkMode(this)) {
            setTheme(R.style.MyAppThemeDark);
        } else {
            setTheme(R.style.MyAppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_text_edit);

        addMode = getIntent().getBooleanExtra("add_mode", false);
        entry = (WordEntry) getIntent().getSerializableExtra("wordEntry");
        if (entry == null) {
            // Editing needs an entry; adding starts from an empty English-Vietnamese text.
            if (!addMode) {
                finish();
                return;
            }
            entry = new WordEntry();
            entry.setType(2);
        }
        db = new DictionaryDbHelper(this);
        initialNote = db.getNote(entry.getWord());

        wordEdit = findViewById(R.id.editWord);
        meanEdit = findViewById(R.id.editMean);
        noteEdit = findViewById(R.id.editNote);
        wordEdit.setText(entry.getWord());
        wordEdit.setEnabled(addMode);
        meanEdit.setText(entry.getMean());
        noteEdit.setText(initialNote);

        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Writes the translation to the history (addTranslateText replaces the row of the same text)
     * and, when the text is a favourite, to its favourite row in the same folder; then the note.
     * A blank text or translation saves nothing.
     */
    public final void save() {
        String word = StringUtils.getText(wordEdit).trim();
        String mean = StringUtils.getText(meanEdit).trim();
        String note = StringUtils.getText(noteEdit).trim();
        if (word.equals("") || mean.equals("")) {
            return;
        }
        db.addTranslateText(word, mean, entry.getType());
        if (db.isFavorite(word)) {
            FolderEntry folder = db.getFavoriteFolder(this, word);
            db.insertFavorite(word, mean, entry.getPro(), entry.getType(), folder != null ? folder.getId() : entry.getFolder_id());
        }
        // addNote ignores an empty note, so clearing one goes through updateNote.
        if (!note.equals(initialNote)) {
            if (note.equals("")) {
                db.updateNote(word, note);
            } else {
                db.addNote(word, note, entry.getType());
            }
        }
        setResult(200);
        finish();
    }

    @Override
    public void finish() {
        // Opened from a reminder notification: closing leads into the app instead of out of it.
        if (getIntent().getBooleanExtra("home", false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (db != null) {
            db.closeDb();
        }
        super.onDestroy();
    }
}
