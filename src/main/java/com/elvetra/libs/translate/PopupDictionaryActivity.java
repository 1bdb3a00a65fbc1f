/*
 * Looks up one word from the intent, shown in a small window that closes when touched outside. It
 * reads EXTRA_WORD and EXTRA_TO, then lookupWord sends a request built from the word, "en" and the
 * target language through NetTask. A handler receives back a WebserviceMess holding a Mean and
 * shows its main meaning or an error text. The search button swaps the title row for an edit
 * field, and Enter there runs a new lookup. resetToMainView, the back key and touching the meaning
 * area each restore the title row. The text-to-speech helper lives from onCreate to onDestroy.
 */
package com.elvetra.libs.translate;

import app.text.StringUtils;
import app.chat.net.NetTask;
import app.chat.util.AppUtils;
import app.chat.util.TextToSpeechHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry.Mean;
import com.elvetra.libs.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class PopupDictionaryActivity extends Activity {
    /**
     * Replaced on every lookup. Each request carries the handler current when it was sent.
     */
    public Handler handler;
    public String searchWord = "";
    public String targetLanguage = "";
    /**
     * Holds the last lookup result, or null when the response carried none.
     */
    public Mean mean = new Mean();
    public TextView exampleTitle, transliterationView, mainMean;
    public LinearLayout meanList, meanWordLayout;
    public TextToSpeechHelper speaker;
    public EditText searchEdit;
    public View soundButton;
    public View progressBar;
    public FrameLayout searchFrame;
    public ImageView searchButton, clearButton;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created before any early finish below, so onDestroy can always shut it down.
        speaker = new TextToSpeechHelper(this);

        setContentView(R.layout.activity_popup_dictionary);

        exampleTitle = findViewById(R.id.txt_example_title);
        transliterationView = findViewById(R.id.translit);
        transliterationView.setVisibility(View.GONE);
        mainMean = findViewById(R.id.main_mean);
        meanList = findViewById(R.id.mean_list);
        meanWordLayout = findViewById(R.id.ln_mean_word);

        soundButton = findViewById(R.id.btnSound);
        searchButton = findViewById(R.id.btn_search);
        clearButton = findViewById(R.id.btn_clear);
        searchFrame = findViewById(R.id.fr_search);
        searchEdit = findViewById(R.id.edit_text_search);
        progressBar = findViewById(R.id.progressTransWord);

        // The font is applied only when the root view itself is a TextView, Button, EditText or
        // CheckBox. Child views are not visited.
        View[] views = new View[] { findViewById(R.id.popup_dictionary) };
        ArrayList<AdEntry> adEntries = AppUtils.adEntries;
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
            if (font != null) {
                for (int i = 0; i < views.length; i++) {
                    View root = views[i];
                    if (root != null) {
                        if (root instanceof TextView) ((TextView) root).setTypeface(font);
                        if (root instanceof Button) ((Button) root).setTypeface(font);
                        if (root instanceof EditText) ((EditText) root).setTypeface(font);
                        if (root instanceof CheckBox) ((CheckBox) root).setTypeface(font);
                    }
                }
            }
        } catch (Exception ex) {
            // keep the default font when the asset can't be loaded
        }

        setFinishOnTouchOutside(true);

        searchWord = getIntent().getStringExtra("EXTRA_WORD");
        // A missing word becomes empty, and lookupWord then opens search mode instead of sending a
        // request.
        if (searchWord == null) searchWord = "";
        searchWord = searchWord.trim();

        targetLanguage = getIntent().getStringExtra("EXTRA_TO");
        // Without a target language the activity closes before any listener is set or request is
        // sent.
        if (targetLanguage == null) {
            finish();
            return;
        }

        exampleTitle.setText(searchWord);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speaker.speak(searchWord);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFrame.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                exampleTitle.setVisibility(View.GONE);
                searchEdit.requestFocus();
                AppUtils.showKeyboard(PopupDictionaryActivity.this, searchEdit);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is handled. Other keys and the key-up event return false
                // and pass through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String text = StringUtils.getText(searchEdit);
                    // Empty input consumes the Enter key but starts no lookup and keeps search
                    // mode open.
                    if (text.equals("")) return true;
                    searchWord = text;
                    // Clears the previous result and shows progress, which the handler hides when
                    // the response arrives.
                    meanList.removeAllViews();
                    mainMean.setText("");
                    transliterationView.setText("");
                    mainMean.setVisibility(View.GONE);
                    transliterationView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    exampleTitle.setText(searchWord);
                    resetToMainView();
                    lookupWord(targetLanguage);
                    AppUtils.hideKeyboard(getApplicationContext(), searchEdit);
                    return true;
                }
                return false;
            }
        });
        
        meanWordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetToMainView();
                AppUtils.hideKeyboard(getApplicationContext(), searchEdit);
                // Returns false so the touch still reaches the layout's other handling after
                // search mode is closed.
                return false;
            }
        });

        lookupWord(targetLanguage);
    }

    @SuppressLint("NewApi")
    public final void lookupWord(String from) {
        // A blank word hides progress and opens search mode through a simulated click on the
        // search button, which also focuses the field and shows the keyboard.
        if (searchWord == null || searchWord.trim().equals("")) {
            progressBar.setVisibility(View.GONE);
            searchButton.performClick();
            return;
        }

        // Created on the calling thread, which here is the UI thread in onCreate or the key
        // listener, so the callback can touch views.
        handler = new Handler(new Handler.Callback() {
            @SuppressLint("DefaultLocale")
            @Override
            public boolean handleMessage(Message msg) {
                // Responses arriving after the activity starts finishing are ignored.
                if (isFinishing()) return false;
                WebserviceMess substance = (WebserviceMess) msg.obj;
                mean = (Mean) substance.getData();
                progressBar.setVisibility(View.GONE);
                // A null result or an empty main meaning shows the translation error text in the
                // meaning view.
                if (mean == null || mean.getMain() == null || mean.getMain().equals("") ) {
                    findViewById(R.id.main_mean).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.main_mean)).setText(R.string.error_mess_translate);
                    return false;
                }

                String mainMeanStr = mean.getMain();
                if (!mainMeanStr.equals("")) {
                    mainMean.setVisibility(View.VISIBLE);
                    mainMean.setText(mainMeanStr);
                } else mainMean.setVisibility(View.GONE);

                return false;
            }

        });
        TranslateEntry e = new TranslateEntry(searchWord, "en", from);
        WebserviceMess wsm = new WebserviceMess();
        wsm.setData(e);
        // Uses message id 7, the same id that TranslateActivityV2 uses for its sentence request.
        wsm.setMessId(7);
        NetTask job = new NetTask(this, handler, wsm);
        // The thread-pool executor lets this request run in parallel with other AsyncTasks instead
        // of queuing behind them.
        job.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final void resetToMainView() {
        searchFrame.setVisibility(View.GONE);
        soundButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        exampleTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the search field is showing, back only leaves search mode, and a second back
        // closes the activity.
        if (searchFrame.getVisibility() == View.VISIBLE) {
            resetToMainView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        speaker.shutdownTts();
    }
}
