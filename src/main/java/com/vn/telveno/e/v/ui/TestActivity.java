/*
 * Provides a test screen that exercises the dictionary's network back ends. It loads seven service
 * pages into WebViews, plays US or UK sample audio from two buttons, and on creation sends the
 * same English-to-Vietnamese request through four translation sources, each with its own result
 * handler. A further button clears the stored ready-time entries for the translation sources. Only
 * one sound WebView exists at a time, held in soundWebView and destroyed by releaseSound before
 * replacement and on teardown.
 */
package com.vn.telveno.e.v.ui;

import app.dialog.ops.WebserviceTask;
import app.chat.util.AppUtils;
import app.dictionary.screens.LvTranslateHandler;
import app.dictionary.screens.GoogleApiTranslateHandler;
import app.dictionary.screens.GoogleTranslateHandler;
import app.dictionary.screens.DictionaryTranslateHandler;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;

public class TestActivity extends FragmentActivity {

    /**
     * Holds the off-screen WebView that is playing audio, or null; it is owned by this activity
     * and destroyed through releaseSound.
     */
    private WebView soundWebView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.test);
        WebView mainWebView = (WebView) findViewById(R.id.tflatvn);
        // Each page gets JavaScript and InAppWebViewClient, so links and redirects stay inside
        // that WebView rather than opening an external browser.
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.setWebViewClient(new InAppWebViewClient());
        mainWebView.loadUrl("http://dictionary.example");
        WebView apiWebView = (WebView) findViewById(R.id.apitflatvn);
        apiWebView.getSettings().setJavaScriptEnabled(true);
        apiWebView.setWebViewClient(new InAppWebViewClient());
        apiWebView.loadUrl("http://api.dictionary.example");
        WebView translateWebView = (WebView) findViewById(R.id.transtflatvn);
        translateWebView.getSettings().setJavaScriptEnabled(true);
        translateWebView.setWebViewClient(new InAppWebViewClient());
        translateWebView.loadUrl("http://trans.dictionary.example");
        WebView audioWebView = (WebView) findViewById(R.id.audiotflatvn);
        audioWebView.getSettings().setJavaScriptEnabled(true);
        audioWebView.setWebViewClient(new InAppWebViewClient());
        audioWebView.loadUrl("http://audio.dictionary.example");
        WebView ocrWebView = (WebView) findViewById(R.id.ocr);
        ocrWebView.getSettings().setJavaScriptEnabled(true);
        ocrWebView.setWebViewClient(new InAppWebViewClient());
        ocrWebView.loadUrl("http://ocr.dictionary.example");
        WebView rada4WebView = (WebView) findViewById(R.id.rada4);
        rada4WebView.getSettings().setJavaScriptEnabled(true);
        rada4WebView.setWebViewClient(new InAppWebViewClient());
        rada4WebView.loadUrl("http://rada4.dictionary.example");
        WebView learningWebView = (WebView) findViewById(R.id.tienganhtflat);
        learningWebView.getSettings().setJavaScriptEnabled(true);
        learningWebView.setWebViewClient(new InAppWebViewClient());
        learningWebView.loadUrl("http://learning.example");

        findViewById(R.id.vtdus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The audio address is stored Base64-encoded and decoded only at click time; the
                // US and UK buttons differ only in that address.
                final String url = AppUtils.base64Decode("aHR0cHM6Ly9tZWRpYS5kb2NiYW9vbmxpbmUyNGguY29tL3ZpdGFkaS91cy95b3VuZ19fdXNfMV8wXy5tcDM=");
                // The previous sound view is destroyed first, so rapid clicks do not leave several
                // WebViews loading audio at once.
                releaseSound();
                // This WebView is never added to the layout; it only loads the audio address, and
                // LOAD_NO_CACHE fetches it from the network on every click.
                WebView viewSound = new WebView(TestActivity.this);
                soundWebView = viewSound;
                viewSound.getSettings().setJavaScriptEnabled(true);
                viewSound.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                viewSound.loadUrl(url);
            }
        });

        findViewById(R.id.vtduk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = AppUtils.base64Decode("aHR0cHM6Ly9tZWRpYS5kb2NiYW9vbmxpbmUyNGguY29tL3ZpdGFkaS91ay95b3VuZ18xX2diXzFfMF8ubXAz");
                releaseSound();
                WebView viewSound = new WebView(TestActivity.this);
                soundWebView = viewSound;
                viewSound.getSettings().setJavaScriptEnabled(true);
                viewSound.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                viewSound.loadUrl(url);
            }
        });

        // lv
        WebserviceMess mess = new WebserviceMess();
        // Each request below sends the same language pair but uses a different message id to
        // select the source: 5, 4, 3 and 8 in order.
        mess.setMessId(5);
        TranslateEntry lvEntry = new TranslateEntry();
        lvEntry.setQ("hello you lv");
        lvEntry.setSource("en");
        lvEntry.setTarget("vi");
        mess.setData(lvEntry);
        // The Handler wraps the source-specific handler as its callback, so the task's result
        // reaches that handler on the main thread, since the Handler is created there.
        WebserviceTask task = new WebserviceTask(this, new Handler(new LvTranslateHandler(this)), mess);
        task.setProgressMessage("", R.string.processing);
        // THREAD_POOL_EXECUTOR lets the four tasks run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Google Api
        WebserviceMess mess_1 = new WebserviceMess();
        mess_1.setMessId(4);
        TranslateEntry googleApisEntry = new TranslateEntry();
        googleApisEntry.setQ("hello you google api");
        googleApisEntry.setSource("en");
        googleApisEntry.setTarget("vi");
        mess_1.setData(googleApisEntry);
        WebserviceTask task_1 = new WebserviceTask(this, new Handler(new GoogleApiTranslateHandler(this)), mess_1);
        task_1.setProgressMessage("", R.string.processing);
        task_1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Google website
        WebserviceMess mess_2 = new WebserviceMess();
        mess_2.setMessId(3);
        TranslateEntry googleEntry = new TranslateEntry();
        googleEntry.setQ("hello you google");
        googleEntry.setSource("en");
        googleEntry.setTarget("vi");
        mess_2.setData(googleEntry);
        WebserviceTask task_2 = new WebserviceTask(this, new Handler(new GoogleTranslateHandler(this)), mess_2);
        task_2.setProgressMessage("", R.string.processing);
        task_2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Dictionary server
        WebserviceMess mess_3 = new WebserviceMess();
        mess_3.setMessId(8);
        TranslateEntry dictionaryEntry = new TranslateEntry();
        dictionaryEntry.setQ("hello you dictionary");
        dictionaryEntry.setSource("en");
        dictionaryEntry.setTarget("vi");
        mess_3.setData(dictionaryEntry);
        WebserviceTask task_3 = new WebserviceTask(this, new Handler(new DictionaryTranslateHandler(this)), mess_3);
        task_3.setProgressMessage("", R.string.processing);
        task_3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Clear error translate
        findViewById(R.id.btnClearError).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the default shared preferences, not the "MY_REF" file the splash
                // screen writes.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TestActivity.this).edit();
                editor.remove("KEY_IS_GOOGLE_READY_TIME");
                editor.remove("KEY_IS_LV_READY_TIME");
                editor.remove("KEY_IS_GOOGLE_APIS_READY_TIME");
                editor.remove("KEY_IS_ELVETRA_READY_TIME");
                // commit() is synchronous, so the four ready-time entries are gone from storage by
                // the time the click handler returns.
                editor.commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroying the sound view before super.onDestroy frees the detached WebView, which the
        // layout teardown does not cover.
        releaseSound();
        super.onDestroy();
    }

    private void releaseSound() {
        // The null check plus the reset afterward make repeated calls safe: a second call does
        // nothing.
        if (soundWebView != null) {
            soundWebView.destroy();
            soundWebView = null;
        }
    }

    /**
     * Keeps navigation in-app: every requested URL is reloaded into the same view, and returning
     * true tells the WebView the load was handled, so no external app is started.
     */
    public class InAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
