/*
 * Runs a screen that translates text between English and Vietnamese. Input can be typed, spoken,
 * handed in through the launching intent, or read by OCR from a cropped photo. translateText may
 * first send a single known word to the dictionary detail screen. Otherwise it routes the text to
 * web service requests (translateByLanguage, translateByWebService) or to the on-device ML Kit
 * translator, and each of these paths ends in showTranslation. Successful results are saved with
 * the current direction, and the history list is reloaded on a background thread and handed back
 * through historyHandler. The shared fields existModelRoot and useMlkit decide whether the offline
 * model is used directly or only as a fallback when the web service returns nothing.
 */
package com.vn.telveno.e.v.ui;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.chat.util.AdLoader;
import app.chat.util.TextToSpeechHelper;
import app.text.StringUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.helper.DialogDismissListener;
import app.dictionary.helper.DictionaryUtils;
import app.dictionary.helper.OcrRecognizeTask;
import app.dictionary.helper.OcrTask;
import app.dictionary.helper.VietnameseUtils;
import app.dialog.ops.WebserviceTask;
import app.dictionary.screens.ClearTranslateTextClickListener;
import app.dictionary.screens.OcrResultListener;
import app.main.dic.view.page.screens.TranslateDialogCancelListener;
import app.dictionary.screens.TranslateDialogClickListener;
import app.dictionary.screens.TranslateFailureListener;
import app.main.dic.view.page.screens.TranslateFallbackHandler;
import app.dictionary.screens.TranslateModelsSuccessListener;
import app.main.dic.view.page.screens.TranslateResultHandler;
import app.search.fragment.adapter.EntryListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.ralberex.downloader.me.entry.WordEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.startapp.sdk.adsbase.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tidee.ironservice.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class TranslateTextActivity extends AppCompatActivity {
    public EditText ed;
    public ListView listView;
    public EntryListAdapter adapter;
    public TextView tv;
    public View btnDowloadModel;
    public View frmSound, btnSound;
    public View frmSoundTarget, btnSoundTarget;
    public Button btnTranslateVE;
    public Button btnTranslateEV;
    public TextView txtWarning;

    /**
     * Target language code of the latest request. onCreate sets it from the target extra, which
     * may leave it null, and forces vi for processed text; translateText overwrites it.
     */
    public String targetLanguage = "vi";
    public DictionaryDbHelper db;
    public View btnClear;

    /**
     * Initial query from the q extra or, on Android M and later, from the process-text extra;
     * onCreate trims it and never leaves it null. A non-empty value makes translateText close this
     * screen after it opens a dictionary entry.
     */
    public String q = "";
    public View btnSpeak;
    /**
     * When true, translateText first looks the query up in the local dictionaries. Both translate
     * buttons reset it to true; the check_exist extra can start it as false.
     */
    public boolean checkExist = true;
    public TextToSpeechHelper ttsEng;
    public TextToSpeechHelper ttsViet;
    public View btnClearHistory;
    public View lnHeaderEdit;
    public View lnHeaderDefault;

    /**
     * Direction stored with each history row: 2 for English to Vietnamese and 3 for Vietnamese to
     * English, as set by the two translate buttons.
     */
    public int direction = 2;
    public int themeColor;
    /**
     * Copied from existModelRoot on each translateText call. When the web service returns an empty
     * result, true sends the text to ML Kit and false sends it to the fallback service request. A
     * failed ML Kit pass clears it, so a second empty web result does not loop back to ML Kit.
     */
    public boolean useMlkit = false;
    /**
     * Becomes true when downloadModel succeeds. It gates the offline path in translateText and
     * translateByLanguage and the download prompt in showTranslation.
     */
    public boolean existModelRoot = false;
    /**
     * Lines of the text being translated by ML Kit, with their translations collected in the same
     * order. translateWithMlkit resets both, so they only ever describe the latest ML Kit request.
     */
    public String[] sourceLines;
    public ArrayList<String> arrResult = new ArrayList<>();
    /**
     * The single progress dialog shared by showProgress and hideProgress.
     */
    public ProgressDialog pd = null;
    public LinearLayout lnAdNative;
    public ViewGroup lnAdmob;

    private void initializeAd(Activity activity) {
        initializeInterstitialAd(activity);
    }


    private InterstitialAd mInterstitialAd;

    /**
     * Creates the interstitial ad and starts loading it at once, so it may be ready by the time
     * onPause calls showInterstitialAd.
     */
    private void initializeInterstitialAd(Activity activity) {
        try {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.getMessage();
        }
    }

    /**
     * Shows nothing if the ad was never created or has not finished loading, so a pause before
     * loading completes simply skips the ad.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Checks the input length on the main thread. It only adjusts the warning, and clears the
     * result when the input is empty; it never starts a translation.
     */
    public Handler inputHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (isFinishing())
                return false;
            String query = ed.getText().toString();
            if (query.length() == 0)
                clearResult();
            // The 600-character warning is informational only; translateText has no length check
            // of its own. Below the limit the warning is hidden and emptied, but only when it is
            // currently visible.
            if (query.length() < 600) {
                if (txtWarning.getVisibility() != View.GONE) {
                    txtWarning.setVisibility(View.GONE);
                    txtWarning.setText("");
                }
            } else {
                txtWarning.setVisibility(View.VISIBLE);
                txtWarning.setText(getString(R.string.warning_translate_text, 600));
            }
            return false;
        }
    });

    // Joins lines wrapped by OCR; a break stays only before a character below 'a'
    public final String normalizeLineBreaks(String text) {
        if (text == null)
            return "";
        // Trimming here and inside the loop keeps any CRLF away from both ends. That guarantees
        // index + 2 always points at a character and index never reaches 0. Bare \n breaks are
        // left untouched.
        text = text.trim();
        int index;
        // Example: "The cat\r\nsat\r\nDone". The first break is followed by 's', which is not
        // below 'a', so it becomes a space. The second is followed by 'D', which is below 'a', so
        // it stays as a line break. Result: "The cat sat\nDone".
        while ((index = text.indexOf("\r\n", 0)) > 0) {
            if (text.charAt(index + 2) < 'a') {
                text = text.substring(0, index) + "\n" + text.substring(index + 2);
            } else {
                text = text.substring(0, index) + " " + text.substring(index + 2);
            }
            text = text.trim();
        }
        return text;
    }

    /**
     * Show a progress dialog with the specified message
     */
    public final void showProgress(String message) {
        // Does nothing while the screen is finishing or while a dialog is already up, so
        // overlapping requests share one dialog. Because the dialog is cancelable, the user can
        // dismiss it without stopping the work behind it.
        if (isFinishing())
            return;
        if (pd != null && pd.isShowing())
            return;
        pd = new ProgressDialog(this);
        pd.setCancelable(true);
        pd.setMessage(message);
        pd.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match this class's launches: 10 for voice input, 2 for the history edit
        // screen, 203 for the crop screen. 1229 is treated as a download-model prompt: a result of
        // 200 starts the download, and a check extra records whether to ask again. Request 1, the
        // TTS data check, only reaches super.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Only the first recognition match is used. It replaces the input and clears the
                // old result, and the edit triggers the debounced length check.
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches != null && matches.size() > 0) {
                    String temp = matches.get(0);
                    ed.setText(temp);
                    ed.setSelection(ed.getText().length());
                    clearResult();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == 200) {
                loadHistory();
            }
        } else if (requestCode == 1229) {
            if (resultCode == 200) {
                downloadModel();
            }
            // The never-ask choice is saved whenever the prompt returned data, whether or not a
            // download was chosen.
            if (data != null) {
                boolean neverAsk = data.getBooleanExtra("check", false);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                        .edit();
                editor.putBoolean("KEY_NeverAskDownloadModel", neverAsk);
                editor.apply();
            }
        } else if (requestCode == 203) {
            // The crop result is read straight from the extra, and a missing result is only
            // logged. Result code 204 carries the crop error.
            CropImage.ActivityResult result = data != null
                    ? (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
            if (result == null)
                app.chat.AppUtils.logError("CROP_IMAGE", "CropImage.getActivityResult(data) = null", this);
            else {
                if (resultCode == RESULT_OK) {
                    clearResult();
                    // The local OCR task is used only when free OCR is ready and the device runs
                    // Android 10 or lower. Otherwise the cropped file path goes to
                    // recognizeCameraText.
                    if (app.util.AppUtils.isOcrFreeReady(this) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        String imagePath = result.getUri().getPath();
                        OcrTask ocrTask = new OcrTask(this, true, "eng");
                        ocrTask.listener = new OcrResultListener(this);
                        ocrTask.execute(imagePath);
                    } else {
                        recognizeCameraText(result.getUri().getPath());
                    }
                } else if (resultCode == 204) {
                    app.chat.AppUtils.logError("CROP_IMAGE", result.getError().getMessage(), this);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it. themeColor is then reused for the status bar and the header.
        if (AppSettings.isDarkMode(this)) {
            setTheme(R.style.MyAppThemeDark);
            themeColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);
            themeColor = getResources().getColor(R.color.main_dichvanban);
        }
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Two speech engines, one for Vietnamese and one created without a locale. Each speak
        // button picks between them with isAsciiText.
        ttsViet = new TextToSpeechHelper(this, new Locale("vi"));
        ttsEng = new TextToSpeechHelper(this);
        adapter = new EntryListAdapter(this);
        setContentView(R.layout.translate_text_activity);
        initializeAd(this);
        AppUtils.setStatusBarColor(this, themeColor);
        findViewById(R.id.header_layout).setBackgroundColor(themeColor);
        listView = findViewById(R.id.listView);
        listView.setCacheColorHint(0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        View headerView = View.inflate(this, R.layout.translate_text_header, null);
        // The input box, result text and most buttons live in this header view. They scroll with
        // the history list and are found through headerView rather than the activity.
        listView.addHeaderView(headerView);
        tv = headerView.findViewById(R.id.txtResultTranslate);
        TextView footerView = new TextView(this);
        footerView.setHeight(15);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one because the header view occupies list position 0.
                // The footer is only a 15 px spacer.
                WordEntry wordEntry = (WordEntry) adapter.getItem(position - 1);
                if (wordEntry == null)
                    return;
                Intent intent = new Intent(TranslateTextActivity.this, TranslateTextEditActivity.class);
                intent.putExtra("wordEntry", wordEntry);
                intent.putExtra("add_mode", false);
                // Request code 2 sends the edit screen's result back to onActivityResult, where a
                // result of 200 reloads the history.
                startActivityForResult(intent, 2);
            }
        });
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setSelected(true);
        txtTitle.setText(R.string.btnTranslateText);

        Intent intent = getIntent();
        checkExist = intent.getBooleanExtra("check_exist", true);
        targetLanguage = intent.getStringExtra("target");
        q = intent.getStringExtra("q");
        // Text chosen through the system's process-text action arrives here only when there is no
        // q extra, and non-empty text of this kind always targets Vietnamese.
        if (q == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            q = intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT);
            if (q != null && !q.equals("")) {
                targetLanguage = "vi";
            }
        }
        if (q == null) {
            q = "";
        } else {
            q = q.trim();
        }
        lnHeaderEdit = findViewById(R.id.ln_header_edit);
        lnHeaderEdit.setVisibility(View.GONE);
        lnHeaderDefault = findViewById(R.id.ln_header_default);

        View btnDelete = findViewById(R.id.btnDeleteAll);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TranslateTextActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.empty_translate_text_confirm)
                        .setPositiveButton(R.string.btnOK, new ClearTranslateTextClickListener(TranslateTextActivity.this))
                        .setNegativeButton(R.string.btnCancel, null);
                builder.show();
            }
        });
        View btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done reuses the history toggle, so pressing it while editing switches edit mode
                // back off.
                btnClearHistory.performClick();
            }
        });
        btnClearHistory = headerView.findViewById(R.id.btnClearHistory);
        btnClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips edit mode on the adapter and on every entry so each row redraws in its
                // edit state, then swaps the two header bars.
                adapter.editMode = !adapter.editMode;
                for (WordEntry wordEntry : adapter.entries) {
                    wordEntry.setEdit(adapter.editMode);
                }
                adapter.notifyDataSetChanged();
                if (adapter.editMode) {
                    lnHeaderDefault.setVisibility(View.GONE);
                    lnHeaderEdit.setVisibility(View.VISIBLE);
                } else {
                    lnHeaderDefault.setVisibility(View.VISIBLE);
                    lnHeaderEdit.setVisibility(View.GONE);
                }
            }
        });


        btnDowloadModel = headerView.findViewById(R.id.btnDownloadModel);
        // Starts hidden. downloadModel shows it again after a failed download and hides it after a
        // successful one.
        btnDowloadModel.setVisibility(View.GONE);
        btnDowloadModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TranslateTextActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.ask_download_model);
                builder.setPositiveButton(R.string.btnDownload, new TranslateDialogClickListener(TranslateTextActivity.this));
                builder.setNegativeButton(R.string.btnCancel, new TranslateDialogCancelListener(TranslateTextActivity.this));
                builder.show();
            }
        });

        ed = headerView.findViewById(R.id.editInputTranslate);
        ed.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(ed, 0);
        }

        txtWarning = findViewById(R.id.txtWarning);
        findViewById(R.id.frmResult).setVisibility(View.GONE);
        btnClear = findViewById(R.id.btnClearText);
        btnClear.setVisibility(View.VISIBLE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed.setText("");
                ed.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(ed, 0);
                }
                clearResult();
            }
        });


        View btn = headerView.findViewById(R.id.btnCam);
        // Below Android 7.1 the camera button is hidden, but its listener is still attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            btn.setVisibility(View.GONE);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppSettings.isVip(TranslateTextActivity.this)) {
                    if (!AppUtils.isNetworkAvailable(TranslateTextActivity.this)) {
                        app.util.AppUtils.showErrorDialog(R.string.error_no_network, TranslateTextActivity.this);
                        return;
                    }
                    // Output is capped at 1200 px per side, or 800 px when free OCR is ready.
                    // RESIZE_INSIDE keeps the aspect ratio within that square.
                    int resize = 1200;
                    if (app.util.AppUtils.isOcrFreeReady(TranslateTextActivity.this)) {
                        resize = 800;
                    }
                    CropImageOptions options = new CropImageOptions();
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.outputRequestWidth = resize;
                    options.outputRequestHeight = resize;
                    options.requestedSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE;
                    options.scaleType = CropImageView.ScaleType.CENTER_INSIDE;
                    options.autoZoomEnabled = true;
                    options.validate();
                    options.validate();
                    Intent intent = new Intent();
                    intent.setClass(TranslateTextActivity.this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
                    // The options are passed in the bundle the crop screen reads, and request code
                    // 203 routes the cropped image back to onActivityResult.
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    startActivityForResult(intent, 203);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TranslateTextActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.app_name)
                            .setMessage(R.string.vip_request)
                            .setPositiveButton(R.string.upgrade_btn,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Intent intent = new Intent(
                                                    TranslateTextActivity.this, SettingActivity.class);
                                            intent.putExtra("upgrade", true);
                                            startActivity(intent);
                                            // Users without VIP are sent to settings with upgrade
                                            // set, and this screen closes.
                                            finish();
                                        }
                                    }).setNegativeButton(R.string.btnCancel, null);
                    builder.show();
                }
            }
        });
        btnSpeak = headerView.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10 matches the voice branch in onActivityResult.
                AppUtils.startVoiceRecognition(TranslateTextActivity.this,
                        TranslateTextActivity.this.getString(R.string.speak_hint), 10);
            }
        });
        ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Removing the pending message before posting a new one restarts the 350 ms wait
                // on every keystroke. Typing "hello" quickly therefore causes one length check,
                // not five.
                inputHandler.removeMessages(0);
                inputHandler.sendEmptyMessageDelayed(0, 350);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });


        View btnCopy = findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the shown translation, not the input. If the clipboard service is
                    // missing, the toast is skipped.
                    ClipData clip = ClipData.newPlainText("Wordbook copy", TranslateTextActivity.this.tv.getText());
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(TranslateTextActivity.this, R.string.van_ban_copy, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        });

        btnTranslateEV = findViewById(R.id.btnTranslateEV);
        btnTranslateEV.setEnabled(true);
        btnTranslateEV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each translate button sets the direction saved with history, and re-enables the
                // dictionary lookup that an intent extra may have turned off.
                direction = 2;
                checkExist = true;
                TranslateTextActivity.this.translateText("en", "vi");
            }
        });

        btnTranslateVE = findViewById(R.id.btnTranslateVE);
        btnTranslateVE.setEnabled(true);
        btnTranslateVE.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                direction = 3;
                checkExist = true;
                TranslateTextActivity.this.translateText("vi", "en");
            }
        });


        frmSound = findViewById(R.id.frm_sound_source);
        frmSound.setVisibility(View.VISIBLE);
        btnSound = findViewById(R.id.btnSoundSource);// source
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored. The button is swapped for a spinner for a fixed 700 ms,
                // not for the length of the speech. Pure ASCII text goes to the English engine and
                // anything else to the Vietnamese one, so "xin chao" is read by the English engine
                // and "xin chào" by the Vietnamese one.
                String text = StringUtils.getText(ed);
                if (text.equals("")) {
                    return;
                }
                btnSound.setVisibility(View.GONE);
                findViewById(R.id.progressSoundSource).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;
                        btnSound.setVisibility(View.VISIBLE);
                        findViewById(R.id.progressSoundSource).setVisibility(View.GONE);
                    }
                }, 700);
                if (AppUtils.isAsciiText(text)) {
                    ttsEng.speak(text);
                } else {
                    ttsViet.speak(text);
                }
            }
        });

        frmSoundTarget = findViewById(R.id.frm_sound_target);
        frmSoundTarget.setVisibility(View.VISIBLE);
        btnSoundTarget = findViewById(R.id.btnSoundTarget);// target
        btnSoundTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the source button but speaks the trimmed translation text.
                String text = tv.getText().toString().trim();
                if (text.equals("")) {
                    return;
                }
                btnSoundTarget.setVisibility(View.GONE);
                findViewById(R.id.progressSoundTarget).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;
                        btnSoundTarget.setVisibility(View.VISIBLE);
                        findViewById(R.id.progressSoundTarget).setVisibility(View.GONE);
                    }
                }, 700);
                if (AppUtils.isAsciiText(text)) {
                    ttsEng.speak(text);
                } else {
                    ttsViet.speak(text);
                }
            }
        });

        View btnReturn = findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        boolean isTTSChecked = AppSettings.isTtsChecked(this);
        // Unless the check was already done, two seconds later it launches the platform TTS data
        // check with request code 1. Any exception from the launch, such as no app handling it, is
        // ignored.
        if (!isTTSChecked) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (isFinishing())
                        return;
                    try {
                        Intent check = new Intent("android.speech.tts.engine.CHECK_TTS_DATA");
                        startActivityForResult(check, 1);
                    } catch (Exception e) {

                    }
                }
            }, 2000);
        }

        lnAdmob = (ViewGroup) findViewById(R.id.lnAdmob);
        lnAdNative = (LinearLayout) findViewById(R.id.ln_native_ad);
        // Ads are hidden for VIP users, when offline, or when the banner string resource is empty.
        // onResume hides the banner area again for VIP users.
        if (AppSettings.isVip(this)
                || !AppUtils.isNetworkAvailable(this)
                || getString(R.string.ad_banner).equals("")) {
            lnAdNative.setVisibility(View.GONE);
            lnAdmob.setVisibility(View.GONE);
        } else {
            AdLoader.loadNativeAd(lnAdNative, TranslateTextActivity.this
                    , getString(R.string.ads_trans), R.drawable.btn_fill_background_selector_violet,
                    getResources().getColor(R.color.main_dichvanban), true);
        }

        // Putting q into the box starts the debounced length check. The history load runs in the
        // background, independently of any translation started below.
        if (q != null && !q.trim().equals("")) {
            ed.setText(q);
            ed.setSelection(ed.getText().length());
        }
        loadHistory();
        // existModelRoot still holds its initial false here, because the downloaded-models query
        // only starts below, so auto-translation needs a network. isAnhViet forces English to
        // Vietnamese. A vi target translates only ASCII text, as English. Any other non-null
        // target translates from Vietnamese. A null target translates nothing.
        if (AppUtils.isNetworkAvailable(this) || existModelRoot) {
            if (getIntent().getBooleanExtra("isAnhViet", false)) {
                translateText("en", "vi");
            } else {
                if (targetLanguage != null) {
                    if (targetLanguage.equals("vi")) {
                        if (AppUtils.isAsciiText(q)) {
                            translateText("en", "vi");
                        }
                    } else {
                        translateText("vi", "en");
                    }
                }
            }
        }
        // Asks ML Kit which translation models are on the device; both listeners receive this
        // activity so they can act on the answer.
        if (!isFinishing())
            RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel.class)
                    .addOnSuccessListener(new TranslateModelsSuccessListener(this))
                    .addOnFailureListener(new TranslateFailureListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the history database that loadHistory opened lazily, then frees both speech
        // engines.
        if (this.db != null)
            this.db.close();
        if (ttsEng != null) {
            ttsEng.shutdownTts();
        }
        if (ttsViet != null) {
            ttsViet.shutdownTts();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause, including leaving for the crop, voice or detail screens, tries to show both
        // full-screen ads.
        StartAppAd.showAd(this);
        showInterstitialAd();
    }

    @Override
    public void onResume() {
        if (AppSettings.isVip(this) && lnAdmob != null) {
            lnAdmob.setVisibility(View.GONE);
        }
        super.onResume();
    }

    public final void clearResult() {
        // Empties the result text and hides its frame; the input box is left untouched.
        if (tv != null) {
            tv.setText("");
        }
        findViewById(R.id.frmResult).setVisibility(View.GONE);
    }

    /**
     * Receives the history list from loadHistory's background thread and applies it on the main
     * thread. The clear-history button appears only when there is at least one entry, and a
     * message without a list is ignored.
     */
    public Handler historyHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing())
                return false;
            if (msg.obj != null) {
                ArrayList<WordEntry> arr = (ArrayList<WordEntry>) msg.obj;
                if (arr.size() > 0) {
                    btnClearHistory.setVisibility(View.VISIBLE);
                } else {
                    btnClearHistory.setVisibility(View.GONE);
                }
                adapter.entries.clear();
                adapter.entries.addAll(arr);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * Hide the progress dialog
     */
    public final void hideProgress() {
        if (isFinishing())
            return;
        // An IllegalArgumentException from dismiss, which is thrown when the dialog's window is no
        // longer attached, is swallowed.
        if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
            } catch (IllegalArgumentException ie) {
            }
        }
    }

    public final void showTranslation(String text) {
        // Every translation path ends here. The localized error string marks a failure: with no
        // offline model it offers a download, and in every error case it logs the input with
        // readiness flags and saves nothing. Any other text, including an empty one, is saved with
        // the input and direction, and the history reloads.
        if (text == null)
            text = "";
        if (text.equals(getString(R.string.error_translate))) {
            if (!existModelRoot) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.error_translate_without_offline);
                builder.setPositiveButton(R.string.btnDownload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadModel();
                    }
                });
                builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            text = getString(R.string.error_translate);
            String errorLog = ed.getText().toString() + "\n" +
                    text +
                    "\nexistModelRoot = " + existModelRoot +
                    "\nisLVReady = " + app.util.AppUtils.isLvReady(this) +
                    "\nisGoogleapisReady = " + app.util.AppUtils.isGoogleApisReady(this) +
                    "\nisGoogleReady = " + app.util.AppUtils.isGoogleReady(this);
            app.chat.AppUtils.logUnexpected("TranslateTextActivity", errorLog, this);
        } else {
            // db is only created inside loadHistory's background task, so a result that arrives
            // before that task has run is shown but not saved.
            if (db != null) {
                String query = StringUtils.getText(ed);
                db.addTranslateText(query, text, direction);
            }
            loadHistory();
        }
        // replace works left to right on pairs of spaces, so "a    b" becomes "a  b" and three
        // spaces also become two. Runs are shortened, not fully collapsed.
        text = text.replace("  ", " ");
        tv.setText(text);
    }

    public final void translateByWebService(String q, String source, String target, boolean download) {
        // Service request 4 is used for English sources and 3 for any other source. The handler
        // runs on the main thread once the task finishes and does nothing if the screen is
        // finishing.
        WebserviceMess mess = new WebserviceMess();
        if (source.equals("en")) {
            mess.setMessId(4);
        } else {
            mess.setMessId(3);
        }
        TranslateEntry entry = new TranslateEntry();
        entry.setQ(q);
        entry.setSource(source);
        entry.setTarget(target);
        mess.setData(entry);
        WebserviceTask task = new WebserviceTask(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (isFinishing()) {
                    return true;
                }
                final TranslateEntry result = (TranslateEntry) ((WebserviceMess) message.obj).getData();
                // An empty or blank result is retried. With useMlkit set, the retry uses ML Kit on
                // the device; otherwise it is sent as request 8, whose reply goes to
                // TranslateFallbackHandler. Non-empty text is shown directly.
                if (result.getResult() == null
                        || result.getResult().trim().equals("")) {
                    if (useMlkit) {
                        translateWithMlkit(result.getQ(), result.getSource(), result.getTarget());
                    } else {
                        WebserviceMess mess = new WebserviceMess();
                        mess.setMessId(8);
                        TranslateEntry entry = new TranslateEntry();
                        entry.setQ(result.getQ());
                        entry.setSource(result.getSource());
                        entry.setTarget(result.getTarget());
                        mess.setData(entry);
                        WebserviceTask task = new WebserviceTask(TranslateTextActivity.this, new Handler(new TranslateFallbackHandler(TranslateTextActivity.this)), mess);
                        task.setProgressMessage("", R.string.processing);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    showTranslation(result.getResult());
                }

                return false;
            }
        }), mess);
        task.setProgressMessage("", R.string.processing);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void translateWithMlkit(final String text, final String source, final String target) {
        // Source and target are language codes; the "en" and "vi" that translateText passes are
        // the codes TranslateLanguage uses for English and Vietnamese.
        TranslatorOptions options =
                new TranslatorOptions.Builder()
                        .setSourceLanguage(source)
                        .setTargetLanguage(target)
                        .build();
        final Translator translator = Translation.getClient(options);
        showProgress(getString(R.string.processing));
        // Lines are translated one at a time so line breaks survive; "a\n\nb" yields three
        // segments, the middle one empty. The progress dialog opened here is closed by
        // translateSegment, either at the end or on failure.
        sourceLines = text.split("\n");
        arrResult.clear();
        translateSegment(translator, 0, text, source, target);
    }

    public void translateSegment(final Translator translator, final int i, final String text, final String source, final String target) {
        // Recursion stops past the last line. The translator is closed and each collected line is
        // followed by a newline, so "one\ntwo" comes back as "A\nB\n", with a trailing break.
        if (sourceLines == null || i > sourceLines.length - 1) {
            translator.close();
            String result = "";
            for (int j = 0; j < arrResult.size(); j++) {
                result += arrResult.get(j) + "\n";
            }
            showTranslation(result);
            hideProgress();
            return;
        }
        translator.translate(sourceLines[i])
                .addOnSuccessListener(
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(@NonNull String translatedText) {
                                // Each success appends its line and only then starts the next,
                                // keeping arrResult aligned with sourceLines. If the screen is
                                // finishing, it closes the translator and stops.
                                if (isFinishing()) {
                                    translator.close();
                                    return;
                                }
                                arrResult.add(translatedText);
                                translateSegment(translator, i + 1, text, source, target);
                            }
                        }).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // One failed line abandons the whole ML Kit pass. Partial results are
                        // dropped, the progress dialog is hidden, useMlkit is cleared, and the
                        // full text goes to translateByLanguage.
                        translator.close();
                        if (isFinishing())
                            return;
                        app.chat.AppUtils.logUnexpected("MLkit", "doTransMLkitDetail fail: " + text + "\n" + e.toString(),
                                TranslateTextActivity.this);
                        hideProgress();
                        useMlkit = false;
                        translateByLanguage(text, source, target);
                    }
                }
        );
    }

    public void translateText(String source, String target) {
        String query = StringUtils.getText(ed);
        // NFC composes separate accent marks with their letters. The same word then matches in the
        // Vietnamese check and the dictionary lookups whether its accents arrived as combining
        // marks or as precomposed letters.
        query = Normalizer.normalize(query, Normalizer.Form.NFC);
        if (query.equals(""))
            return;

        //- Nếu nguồn là tiếng Anh mà có dấu tiếng Việt thì yêu cầu xoá đi
        if (source.equals("en") && VietnameseUtils.containsVietnamese(query)) {
            app.util.AppUtils.showErrorDialog(R.string.error_english_co_dau, TranslateTextActivity.this);
            return;
        }

        // check word exist in dictionary if query is single word can show detail activity
        if (source.equals("en") && !query.contains(" ") && checkExist) {
            WordDatabase db = new WordDatabase(this);
            boolean exist = db.existsWord(query);
            db.closeDatabase();
            if (exist) {
                Intent intent = new Intent(this, WordDetailActivityNew.class);
                intent.putExtra("isAnhViet", true);
                intent.putExtra("word", query.toLowerCase());
                startActivity(intent);
                if (q != null && !q.equals("")) {
                    finish();
                }
                return;
            }
        }
        // Vietnamese input is looked up whole, spaces included, so a multi-word phrase can also
        // open a detail screen.
        if (source.equals("vi") && checkExist) {
            WordDictionaryDb db = new WordDictionaryDb(this);
            boolean exist = db.isExistWord(query);
            db.closeDatabase();
            if (exist) {
                Intent intent = new Intent(this, WordDetailActivityNew.class);
                intent.putExtra("isAnhViet", false);
                intent.putExtra("word", query);
                startActivity(intent);
                if (q != null && !q.equals("")) {
                    finish();
                }
                return;
            }
        }
        // From here on a real translation runs: the result frame is shown, the keyboard hidden and
        // the old result cleared.
        findViewById(R.id.frmResult).setVisibility(View.VISIBLE);
        DictionaryUtils.hideKeyboard(this, ed);
        tv.setText("");

        targetLanguage = target;
        // With a network, or without an offline model, the text takes the web service path; only
        // when offline with a model does it go straight to ML Kit. useMlkit records whether the
        // model exists so an empty web result can still fall back to the device.
        useMlkit = existModelRoot;
        if (AppUtils.isNetworkAvailable(this) || !existModelRoot) {
            translateByLanguage(query, source, target);
        } else {
            translateWithMlkit(query, source, target);
        }

    }


    public void translateByLanguage(String q, String source, String target) {
        if (!AppUtils.isNetworkAvailable(this) && !existModelRoot) {
            app.util.AppUtils.showErrorDialog(R.string.error_no_network, TranslateTextActivity.this);
            return;
        }
        // Short English texts go as request 5 with their own result handler on Android M and
        // later: up to 60 characters, or 20 during the listed hours. Everything else goes through
        // translateByWebService. Example: a 30-character English phrase at 18:30 is over 20, so it
        // takes the general service path.
        int limitQ = 60;
        // shorter limit for direct translation at 11-12h and 17-22h
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour == 11 || hour == 12 || hour == 17 || hour == 18 || hour == 19
                || hour == 20 || hour == 21 || hour == 22) {
            limitQ = 20;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && q.length() <= limitQ && source.equals("en")
        ) {
            WebserviceMess mess = new WebserviceMess();
            mess.setMessId(5);
            TranslateEntry entry = new TranslateEntry();
            entry.setQ(q);
            entry.setSource(source);
            entry.setTarget(target);
            mess.setData(entry);
            WebserviceTask task = new WebserviceTask(this, new Handler(new TranslateResultHandler(this)), mess);
            task.setProgressMessage("", R.string.processing);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            translateByWebService(q, source, target, false);
        }

    }

    public void downloadModel() {
        // A network is required; the download covers the English to Vietnamese model only.
        if (!AppUtils.isNetworkAvailable(TranslateTextActivity.this)) {
            app.util.AppUtils.showErrorDialog(R.string.error_no_network, TranslateTextActivity.this);
            return;
        }
        TranslatorOptions options =
                new TranslatorOptions.Builder()
                        .setSourceLanguage(TranslateLanguage.ENGLISH)
                        .setTargetLanguage(TranslateLanguage.VIETNAMESE)
                        .build();
        final Translator translator = Translation.getClient(options);
        showProgress(getString(R.string.downloading));
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                // Both listeners close the translator before the finishing check,
                                // so it is released even when the screen is already gone.
                                translator.close();
                                if (isFinishing())
                                    return;
                                existModelRoot = true;
                                app.util.AppUtils.showErrorDialog(R.string.download_success, TranslateTextActivity.this);
                                btnDowloadModel.setVisibility(View.GONE);
                                hideProgress();
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                translator.close();
                                if (isFinishing())
                                    return;
                                // The error dialog shows the exception text as its message, and
                                // the download button reappears so the user can retry.
                                final String error = getString(R.string.error_download);
                                final String message = e.toString();
                                Activity activity = TranslateTextActivity.this;
                                if (activity != null && !activity.isFinishing()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    if (error != null && !error.equals("")) {
                                        builder.setTitle(error);
                                    }
                                    if (message != null && !message.equals("")) {
                                        builder.setMessage(message);
                                    }
                                    builder.setPositiveButton(activity.getResources().getString(R.string.btnOK), new DialogDismissListener());
                                    try {
                                        builder.show();
                                    } catch (WindowManager.BadTokenException e1) {
                                    }
                                }
                                btnDowloadModel.setVisibility(View.VISIBLE);
                                hideProgress();
                            }
                        });
    }


    public final void loadHistory() {
        // Reads the history on a pool thread. The helper is opened on first use, and the newest
        // 110 rows are read under a lock on the string literal "DicDBNew". Because literals are
        // interned, any code that synchronizes on that same literal shares this lock.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (isFinishing())
                    return null;
                if (db == null) {
                    db = new DictionaryDbHelper(TranslateTextActivity.this);
                }
                ArrayList<WordEntry> arr = new ArrayList<WordEntry>();
                synchronized ("DicDBNew") {
                    if (db.db != null) {
                        Cursor cursor;
                        try {
                            cursor = db.db.rawQuery(
                                    "select * from translate_text_tbl order by id DESC  LIMIT 110", null);
                        } catch (Exception e) {
                            app.chat.AppUtils.logError("DicDBNew", "getAllTranslateTextEntry\n" + e.toString(), db.context);
                            cursor = null;
                        }
                        // If the query threw, the cursor passed to readWordEntries is null.
                        arr = db.readWordEntries(cursor, 1005);
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                app.chat.AppUtils.logError("DicDBNew", "getAllTranslateTextEntry\n" + e.toString(), db.context);
                            }
                        }
                    }
                }
                // trim the history once the query limit is reached
                if (arr.size() >= 110) {
                    // When a full 110 rows came back, the id of the 101st newest row is passed to
                    // trimTable. For example, with ids 500 down to 391, that is id 400.
                    db.trimTable("translate_text_tbl", arr.get(100).getId());
                }
                if (isFinishing())
                    return null;
                // Favorite flags are set on the entries before the list goes to historyHandler on
                // the main thread; a finishing screen skips both steps.
                db.markFavorites(arr);
                Message message = historyHandler.obtainMessage();
                message.obj = arr;
                historyHandler.sendMessage(message);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void recognizeCameraText(String imagePath) {
        OcrRecognizeTask task = new OcrRecognizeTask(this, "eng");
        // Only results carrying an IsError flag are used. If the flag is true, ErrorMess is logged
        // and an error text goes into the input. If false, Result has each line break turned into
        // CRLF so normalizeLineBreaks can join wrapped lines, and the text goes into the input,
        // which starts the debounced length check.
        task.listener = new OcrTask.OcrCallback() {
            @Override
            public void onResult(JSONObject result, String apiUrl) {
                if (result.has("IsError")) {
                    if (result.optBoolean("IsError")) {
                        String errorMessage = result.optString("ErrorMess");
                        app.chat.AppUtils.logError("OCR", errorMessage, TranslateTextActivity.this);
                        ed.setText(R.string.error_camera);
                    } else {
                        String text = result.optString("Result");
                        text = text.replace("\n", "\r\n");
                        text = normalizeLineBreaks(text);
                        ed.setText(text);
                    }
                }
            }
        };
        task.execute(imagePath);
    }
}
