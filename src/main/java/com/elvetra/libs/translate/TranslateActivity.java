/*
 * Splits the sentence from the intent into distinct words and shows them two per row. Listed
 * symbols become spaces, the text is split on spaces, and each trimmed, non-empty word is kept
 * once in order of first appearance. Close and copy both set result 2 and finish, and copy first
 * puts the whole sentence on the clipboard. The copy button and its divider show only when
 * isAllowCopy is true, and a missing or empty sentence closes the activity.
 */
package com.elvetra.libs.translate;

import app.chat.core.ui.WordPairRow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.tidee.ironservice.R;

import java.util.ArrayList;

public class TranslateActivity extends Activity {
    public String sentence;
    public boolean allowCopy = false;

    /**
     * Each symbol is replaced by a space before splitting. Apostrophes and hyphens are not listed,
     * so "don't" stays one word.
     */
    public String[] symbols = new String[] { "`", "+", "=", "\\", "/", "~", "!", "@", "#", "$", "%", "^", "&", "*",
            "<", ">", "\"", "(", ")", "[", "]", ",", ".", ":", ";", "?" };

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.translate_list);

        setFinishOnTouchOutside(true);
        allowCopy = getIntent().getBooleanExtra("isAllowCopy", false);
        if (!allowCopy) {
            findViewById(R.id.btnCopy).setVisibility(View.GONE);
            findViewById(R.id.line_vertical).setVisibility(View.GONE);
        }
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });
        // The listener is set even when the button is hidden, but it can only fire when the button
        // is shown.
        findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Message copy", sentence);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(TranslateActivity.this, R.string.mess_copy, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.toString();
                }
                finish();
            }
        });

        sentence = getIntent().getStringExtra("sentence");
        if (sentence == null || sentence.equals("")) {
            finish();
            return;
        }

        String wordOnly = sentence;
        ArrayList<String> words = new ArrayList<String>();
        for (String item : symbols) {
            wordOnly = wordOnly.replace(item, " ");
        }

        String[] temp = wordOnly.split(" ");
        for (int i = 0; i < temp.length; i++) {
            if (!temp[i].trim().equals("")) {
                // Duplicate checks are case-sensitive. "Hi, hi there." yields Hi, hi and there,
                // because the comma and period become spaces and the empty pieces are skipped.
                if (!words.contains(temp[i].trim())) {
                    words.add(temp[i].trim());
                }
            }
        }

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        // Steps by two, so an odd count leaves the last row with an empty second word. For Hi, hi
        // and there, the rows are (Hi, hi) and (there, "").
        for (int i = 0; i < words.size(); i += 2) {
            WordPairRow tl = new WordPairRow(this);
            if (i + 1 < words.size()) {
                tl.setWords(words.get(i), words.get(i + 1));
            } else {
                tl.setWords(words.get(i), "");
            }
            container.addView(tl);
        }
        container.requestLayout();
    }
}
