/*
 * Shows a sentence whose words can be tapped for a lookup, and requests a translation of the whole
 * sentence. A tap takes the word under the finger and resolves the language from the saved
 * setting, falling back to the phone language. Vietnamese goes to AppUtils.lookUpWord, and any
 * other language opens PopupDictionaryActivity when a network is available. The sentence request
 * goes from "en" to the saved language through NetTask, and a TranslateCallback bound to this
 * activity handles the response.
 */
package com.elvetra.libs.translate;

import app.chat.net.AppSettings;
import app.chat.net.NetTask;
import app.chat.core.ui.TranslateCallback;
import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvetra.libs.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;

public class TranslateActivityV2 extends Activity {
    public String sentence;
    public boolean allowCopy = false;

    public ProgressBar progressBar;
    public TextView exampleEnView, exampleViView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.translate_list_v2);

        setFinishOnTouchOutside(true);
        allowCopy = getIntent().getBooleanExtra("isAllowCopy", false);
        if (!allowCopy) {
            findViewById(R.id.btnCopy).setVisibility(View.GONE);
        }
        this.progressBar = findViewById(R.id.progressTransWord);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });
        // Unlike the close button, copy leaves the activity open and sets no result.
        findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Message copy", sentence);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(TranslateActivityV2.this, R.string.mess_copy, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.toString();
                }
            }
        });

        sentence = getIntent().getStringExtra("sentence");
        if (sentence == null || sentence.equals("")) {
            finish();
            return;
        }

        exampleEnView = findViewById(R.id.example_en);
        exampleEnView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Converts the touch point into a character offset in the text, which the word
                    // extraction then expands around.
                    int offset = exampleEnView.getOffsetForPosition(event.getX(), event.getY());
                    String word = AppUtils.extractTextAround(exampleEnView.getText().toString(), offset, true);
                    // A tap that yields no word is consumed without action.
                    if (word.length() < 1) return true;
                    String polySound = AppSettings.getLanguage(TranslateActivityV2.this);
                    String phoneLanguage = AppUtils.getLanguageCode();
                    // With no saved language the phone language decides. Saved "" and phone "fr"
                    // open the popup with EXTRA_TO "fr", while a saved or fallback "vi" goes to
                    // AppUtils.lookUpWord.
                    if (polySound.equals("")) {
                        if (phoneLanguage.equals("vi")) {
                            AppUtils.lookUpWord(word, TranslateActivityV2.this);
                            return true;
                        } else polySound = phoneLanguage;
                    } else {
                        if (polySound.equals("vi")) {
                            AppUtils.lookUpWord(word, TranslateActivityV2.this);
                            return true;
                        }
                    }
                    // The network check only guards the popup path. Vietnamese lookups above skip
                    // it.
                    if (!AppUtils.isNetworkAvailable(TranslateActivityV2.this)) {
                        app.chat.AppUtils.showResourceDialog(R.string.error_no_network, TranslateActivityV2.this);
                        return true;
                    }

                    Intent intent = new Intent(TranslateActivityV2.this, PopupDictionaryActivity.class);
                    intent.putExtra("EXTRA_WORD", word);
                    intent.putExtra("EXTRA_TO", polySound);
                    startActivity(intent);
                }
                // Returning true for every event, including ACTION_DOWN, is what lets this
                // listener receive the later ACTION_UP.
                return true;
            }
        });
        exampleEnView.setText(sentence);

        exampleViView = findViewById(R.id.example_vi);
        // Hidden until the translation response is handled. When no request is sent it stays
        // hidden.
        exampleViView.setVisibility(View.GONE);

        String userLang = AppSettings.getLanguage(this);
        // For "other" or "en", the activity closes after its views are set up, and no request is
        // sent.
        if (userLang == null || userLang.equals("other") || userLang.equals("en")) {
            finish();
            return;
        }
        // Catches a whitespace-only sentence, which the empty check above lets through, and no
        // saved language. The activity stays open for word taps and no request is sent.
        if (sentence == null || sentence.trim().equals("") || userLang.equals("")) return;

        // The handler is built on the UI thread here, so TranslateCallback runs there.
        Handler handler = new Handler(new TranslateCallback(this));

        // The whole sentence is sent as the word, translated from English into the saved language.
        TranslateEntry te = new TranslateEntry();
        te.setFrom("en");
        te.setWord(sentence);
        te.setTo(userLang);

        WebserviceMess wsm = new WebserviceMess();
        wsm.setData(te);
        wsm.setMessId(7);

        NetTask p = new NetTask(this, handler, wsm);
        p.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
