/*
 * Runs the floating quick-translate panel as a foreground overlay service. Each start command
 * first checks that the dictionary has entries and that drawing overlays is allowed, otherwise it
 * opens HomeActivity and stops. It then normalises the requested word, applies the theme, and
 * reuses the existing QuickSearchPanel or creates one. A Handler polls the clipboard every 400 ms
 * while the instance is set, storing copied text and a change time in "MY_REF", and a
 * "recog_receive" receiver feeds words into the panel. onDestroy tears all of this down.
 */
package com.vn.telveno.e.v.ui.quicktranslate;

import app.chat.net.AppSettings;
import app.dictionary.db.WordDatabase;
import app.quicksearch.overlay.QuickSearchPanel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.HomeActivity;
import com.vn.telveno.e.v.ui.overlay.OverlayService;

public class QuickTranslateService extends OverlayService {
    /**
     * Word from the latest start command with leading dots removed. It is never null once
     * onStartCommand gets past its checks.
     */
    public String searchWord = "";

    public QuickSearchPanel searchPanel;
    private MyBroadcastReceiver receiver;

    public QuickTranslateService() {
    }

    /**
     * Returns the last clipboard text stored by checkClipboard, trimmed, or an empty string when
     * nothing has been saved.
     */
    public static String getClipboardText(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        return sharedPref.getString("CLIB_BOARD_TEXT", "").trim();
    }

    /**
     * Compares the trimmed text of the first primary clip item with the stored copy. Only when
     * they differ does it save a change time and the new text. Empty, missing or non-text clips
     * leave the preferences untouched, and any exception is swallowed so the polling loop keeps
     * running.
     */
    public static void checkClipboard(final Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item == null) {
                        return;
                    }
                    CharSequence text = item.getText();
                    if (text == null) {
                        return;
                    }
                    String watchText = text.toString().trim();
                    String tmpText = getClipboardText(context);
                    if (!watchText.equals(tmpText)) {
                        long time = System.currentTimeMillis();
                        // An empty stored text means this is the first text seen, so the time is
                        // saved as 0. For example, copying "cat" with nothing stored saves 0;
                        // copying "dog" afterwards saves the current millis.
                        if (tmpText.equals("")) {
                            saveClipboardTime(context, 0);
                        } else {
                            saveClipboardTime(context, time);
                        }
                        SharedPreferences sharedPref = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("CLIB_BOARD_TEXT", watchText.trim());
                        editor.apply();
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static void saveClipboardTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("CLIB_BOARD_TIME", time);
        editor.apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static instance ends the polling loop, because the handler reschedules only
        // while instance is non-null; removeMessages drops the message already queued.
        OverlayService.stopDelayed(0);
        clipboardHandler.removeMessages(0);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // The panel has three views in the window manager (itself, touchCatcher and
        // closeContainer). All three are removed before its speech engines, pager adapter and
        // favorites database are released.
        if (searchPanel != null) {
            WindowManager mWindowManager = (WindowManager) searchPanel.getContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.removeView(searchPanel);
            mWindowManager = (WindowManager) searchPanel.getContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.removeView(searchPanel.touchCatcher);
            mWindowManager = (WindowManager) searchPanel.getContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.removeView(searchPanel.closeContainer);
            if (searchPanel.ukFormatter != null) {
                searchPanel.ukFormatter.shutdownTts();
            }
            if (searchPanel.usFormatter != null) {
                searchPanel.usFormatter.shutdownTts();
            }
            if (searchPanel.pagerAdapter != null) {
                searchPanel.pagerAdapter.release();
                searchPanel.pagerAdapter = null;
            }
            if (searchPanel.favoriteDb != null) {
                searchPanel.favoriteDb.close();
            }
        }
    }

    /**
     * Handles "recog_receive" broadcasts: a non-empty "word" extra is loaded into the panel, which
     * is then maximized. This relies on searchPanel existing, which holds because registration
     * happens after the panel is built.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        public MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("word");
            if (message != null && !message.equals("")) {
                searchPanel.loadNewWord(message, true, true);
                searchPanel.maximize();
            }
        }
    }

    /**
     * Each message checks the clipboard and queues the next one 400 ms later. The loop stops once
     * instance is cleared or the queued message is removed in onDestroy. Returning false lets the
     * Handler's own empty handleMessage run too.
     */
    public Handler clipboardHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (QuickTranslateService.instance != null) {
                QuickTranslateService.checkClipboard(QuickTranslateService.this);
                clipboardHandler.sendEmptyMessageDelayed(0, 400);
            }
            return false;
        }
    });

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service after killing it. With no request
        // there is nothing to show, so it stops.
        if (intent == null) {
            OverlayService.stopDelayed(0);
            return START_NOT_STICKY;
        }
        String packageName = intent.getStringExtra("from_pack");
        // With no dictionary entries, HomeActivity is opened unless the request came from a
        // package name containing "com.vn.telveno". The service stops in both cases.
        if (!WordDatabase.hasEntries(this)) {
            if (packageName == null || !packageName.contains("com.vn.telveno")) {
                Intent intOpen = new Intent(QuickTranslateService.this, HomeActivity.class);
                intOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intOpen);
            }
            OverlayService.stopDelayed(0);
            return START_NOT_STICKY;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission, HomeActivity is opened with "isOpenQuickTrans" and the
            // stop is delayed by 500 ms.
            if (!Settings.canDrawOverlays(this)) {
                Intent intOpen = new Intent(QuickTranslateService.this, HomeActivity.class);
                intOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intOpen.putExtra("isOpenQuickTrans", true);
                startActivity(intOpen);
                OverlayService.stopDelayed(500);
                return START_NOT_STICKY;
            }
        }

        //display text search
        searchWord = intent.getStringExtra("word");
        if (searchWord == null) {
            searchWord = "";
        }
        // At most two leading dots are removed: "..cat" and ".cat" both become "cat", while
        // "...cat" becomes ".cat".
        if (searchWord.startsWith("..")) {
            searchWord = searchWord.substring(2);
        } else if (searchWord.startsWith(".")) {
            searchWord = searchWord.substring(1);
        }

        SharedPreferences sharedPref = getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        // Clipboard polling defaults to on when the preference was never set.
        boolean isAuto = sharedPref.getBoolean("AUTO_TRANS_COPY", true);
        if (isAuto) {
            clipboardHandler.sendEmptyMessageDelayed(0, 400);
        }
        // The theme and night mode are set before the panel is built, so its views pick up the
        // chosen style.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            setTheme(R.style.MyAppThemeLight);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        boolean isGotoNote = intent.getBooleanExtra("isGotoNote", false);
        boolean isAnhViet = intent.getBooleanExtra("isAnhViet", true);
        // An existing panel is reused: it loads the new word and expands. The "minimize" extra
        // applies only when a panel is first created.
        if (searchPanel != null) {
            searchPanel.setGotoNote(isGotoNote);
            searchPanel.loadNewWord(searchWord, isAnhViet, true);
            searchPanel.maximize();
        } else {
            searchPanel = new QuickSearchPanel(QuickTranslateService.this, searchWord, isAnhViet);
            // this isn't magic. needed for key events to be received
            searchPanel.setFocusableInTouchMode(true);
            searchPanel.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consumes the first MENU key press so it is not passed on; all other keys
                    // fall through.
                    if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    return false;
                }
            });
            searchPanel.setGotoNote(isGotoNote);
            boolean isMinimize = intent.getBooleanExtra("minimize", false);
            if (isMinimize) {
                searchPanel.minimize();
            }
        }
        // One receiver serves every start command; onDestroy unregisters it.
        if (receiver == null) {
            receiver = new MyBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("recog_receive");
            registerReceiver(receiver, filter);
        }
        // Delegates to OverlayService, which returns the platform Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
