/*
 * Static helpers for an Android app. They cover opening other packages and store listings, sending
 * a looked-up word to a companion dictionary package by activity or service, cutting the word or
 * phrase around a text position, checks on network, notifications and permissions, audio playback,
 * exact wake-up alarms, HTTP text fetch and file download, ad entries read from cached XML, and
 * small formatting and UI utilities. Shared state is the public adEntries list,
 * MediaPlayerManager.player (guarded by a lock on a string literal) and the "MY_REF" shared
 * preferences, which hold the last alarm registration time and log data. Alarm setup runs in a
 * fixed order: scheduleRecurringAlarm throttles and starts a background thread, that thread calls
 * scheduleDailyAlarms, and scheduleDailyAlarms calls setAlarmExact for each slot.
 */
package app.chat.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elvetra.libs.entry.AdEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.tidee.ironservice.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.chat.net.AppSettings;
import app.dictionary.db.WordDatabase;
import app.text.StringUtils;

public class AppUtils {
    /**
     * Public, static and mutable, so any caller shares the same list; nothing in this class adds
     * to it, since loadAdEntries returns a new list instead.
     */
    public static ArrayList<AdEntry> adEntries = new ArrayList<>();

    /**
     * Builds a fresh Apache client with separate connect and read timeouts in milliseconds, sends
     * a GET with the user agent from AdFlags and returns the body as text. Every exception,
     * timeouts included, is caught and yields "", so callers cannot tell a failed request from an
     * empty body.
     */
    public static String httpGetString(String urlString, int connectionTimeout, int socketTimeout) {
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            DefaultHttpClient client = new DefaultHttpClient(httpParams);
            // Android's DefaultHttpClient takes the system's proxy; the served one needs this planner for it.
            client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
            HttpGet get = new HttpGet(urlString);
            get.setHeader("User-Agent", AdFlags.getUserAgent());
            HttpResponse httpResponse = client.execute(get);
            HttpEntity responseEntity = httpResponse.getEntity();
            // "UTF-8" is only the fallback charset, used when the response's Content-Type does not
            // name one.
            return EntityUtils.toString(responseEntity, "UTF-8");
        } catch (Exception e) {
            e.toString();
            return "";
        }
    }

    /**
     * Does nothing for a null or empty package name or a null context, so it is safe to call with
     * unchecked input.
     */
    public static void launchPackage(Context context, String packageName) {
        if (packageName != null && !packageName.equals("") && context != null) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);//null pointer check in case package name was not found
            }
        }
    }

    /**
     * Tries the https details URL first, limited to the store package and started in a new task so
     * a non-Activity context can launch it. An ActivityNotFoundException ends the method with
     * nothing shown. Only other exceptions retry with the market: scheme, and a failure on that
     * retry is also ignored.
     */
    public static void openStoreListing(Context context, String package_name) {
        // Open the PlayStore to show the App
        try {
            Intent marketFinal = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name));

            marketFinal.setPackage("com.android.vending");
            marketFinal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(marketFinal);
        } catch (ActivityNotFoundException anfe) {

        } catch (Exception e) {
            Intent marketFinal = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));

            marketFinal.setPackage("com.android.vending");
            marketFinal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(marketFinal);
            } catch (Exception c4p) {

            }

        }

    }
    /**
     * Opens the purchase screen through an implicit action, and only when nothing is purchased yet
     * and the running package is exactly the one compared here.
     */
    public static void openPurchaseSetting(Context ctx)
    { // show purchase activity
        if (ctx != null)
        {
            if (!AppSettings.isPurchased(ctx) && ctx.getPackageName().equals("com.vn.telveno.e.v.ui")) {
                Intent i = new Intent();
                i.setAction("com.vn.telveno.e.v.setting.purchase");
                ctx.startActivity(i);
            }
        }
    }
    /**
     * Routes a word to a dictionary package and returns true when something was started or an
     * install prompt was shown. There are two paths. If this app's own package starts with the
     * dictionary prefix, the word goes to this same package's translate service. Otherwise the app
     * language picks one of seven companion packages, the quick-lookup activity is tried first,
     * and the translate service is the fallback. A null context or null word returns false at
     * once.
     */
    public static boolean lookUpWord(String word, Context context) {
        boolean ret = false;
        if (context == null) {
            return ret;
        }
        if (word == null) {
            return ret;
        }
        String self_key = context.getPackageName();
        // Any slashes are stripped from the package name before the prefix test.
        self_key = self_key.replace("/", "");
        if (self_key.startsWith("com.vn.telveno")) {
            String lk = word;
            if (lk != null) {
                lk = lk.trim();
            }
            if (lk == null) {
                lk = "";
            }
            String apack = self_key;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(apack, 0);
                // A versionCode below 1 counts as unusable, and the method returns false without
                // prompting.
                if (packageInfo.versionCode < 1) {
                    return ret;
                }
            } catch (final Exception e) { // chua cai
                MarketInstallListener listener = new MarketInstallListener(context, apack);
                // A finishing Activity cannot host a new dialog, so the prompt is skipped and
                // false is returned.
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        return ret;
                    }
                }
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                mBuilder.setMessage(R.string.tudien_not_install);
                mBuilder.setPositiveButton(context.getResources().getString(R.string.btnOK), listener);
                try {
                    mBuilder.show();
                } catch (final Exception eia) {

                }
                return ret;
            }
            // In this branch the service is started with isGoNote and forceAV both false.
            ret = startTranslateService(context, apack, lk, false, false);
            return ret;
        }
        String k = word.trim();
        String apack = null;
        String variants;
        // From here on the context must be an Activity; any other Context fails this cast before
        // the language is read.
        Activity activity = (Activity) context;
        if (k == null) {
            variants = "";
        } else {
            variants = k;
        }
        String lang = AppSettings.getLanguage(activity);
        // Each supported language maps to its own package. For example, "fa" selects
        // "com.vn.telveno.e.v.fa2", and both "id" and the legacy Java code "in" select the
        // Indonesian package. Any other language returns false without a prompt.
        if (lang.equals("vi")) {
            apack = "com.vn.telveno.e.v.ui";
        } else if (lang.equals("id") || lang.equals("in")) {
            apack = "com.vn.telveno.e.v.id";
        } else if (lang.equals("ar")) {
            apack = "com.vn.telveno.e.v.ar";
        } else if (lang.equals("fa")) {
            apack = "com.vn.telveno.e.v.fa2";
        } else if (lang.equals("ur")) {
            apack = "com.vn.telveno.e.v.ur2";
        } else if (lang.equals("th")) {
            apack = "com.vn.telveno.e.v.th";
        } else if (lang.equals("ko")) {
            apack = "com.vn.telveno.e.v.ko";
        } else {
            return ret;
        }

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(apack, 0);
            if (packageInfo.versionCode <= 0) {
                return ret;
            }
        } catch (Exception e) { // chua cai QT
            // Unlike the first branch, this prompt has Install and Cancel buttons and the method
            // returns true, so the shown dialog counts as handled.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
            mBuilder.setTitle(R.string.app_name);
            mBuilder.setMessage(R.string.tudien_not_install);
            mBuilder.setPositiveButton(R.string.install, new MarketInstallListener(activity, apack));
            mBuilder.setNegativeButton(R.string.btnCancel, null);
            try {
                mBuilder.show();
            } catch (Exception eia) {

            }
            return true;
        }
        variants = variants.trim();
        // The implicit action name is the target package joined with ".quick.act". The extras
        // match those startTranslateService sends, except that forceAV is fixed to true.
        Intent i = new Intent(StringUtils.concat(apack, ".quick.act"));
        // NEW_TASK together with CLEAR_TASK starts the lookup activity as a fresh task and clears
        // any task already open for it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("word", variants.trim());
        i.putExtra("isGotoNote", false);
        i.putExtra("forceAV", true);
        i.putExtra("from_pack", activity.getPackageName());
        try {
            activity.startActivity(i);
            ret = true;
        } catch (Exception eia) {

        }
        // The service is tried only when the activity could not be started, and it gets isFastOpen
        // true so it is told to open quickly as the activity would have.
        if (!ret) {
            ret = startTranslateService(activity, apack, variants, false, true);
        }
        return ret;

    }

    /**
     * Looks the word up in the English dictionary database and posts message 1 with the found
     * detail to the handler; a word the database lacks posts the given detail instead.
     */
    public static void lookupWord(Context context, String word, WordDetailEntry detail, Handler handler) {
        WordDatabase db = new WordDatabase(context);
        WordDetailEntry found = db.getWordDetail(word);
        // The database is closed before the message is posted, so the handler only ever receives a
        // detail object and never an open database.
        db.closeDatabase();
        handler.sendMessage(handler.obtainMessage(1, found != null ? found : detail));
    }

    /**
     * The returned PackageInfo is not used; the call matters only because it throws for a missing
     * package, and any exception is read as "not installed".
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean exist = true;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packagename, 0);
        } catch (Exception e) {
            exist = false;
        }
        return exist;
    }

    /**
     * A linear scan of CharTables.BOUNDARY. Only the backward mode of extractTextAround uses it,
     * to decide where a word starts and ends.
     */
    public static boolean isBoundaryChar(char ch) {
        char b[] = CharTables.BOUNDARY;
        for (char x : b) {
            if (ch == x) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the trimmed segment around position in the trimmed text, so leading whitespace in
     * the input shifts every index. With isForward true the position is taken as just after the
     * character, segments end at punctuation, and positions near either end or next to a line
     * break give "". With isForward false the position is clamped into range and the segment ends
     * at boundary characters. Null or blank input gives "".
     */
    public static String extractTextAround(String theString, int position, boolean isForward) {
        String result = "";
        if (theString == null) {
            return result;
        }
        theString = theString.trim();
        int theLen = theString.length();
        if (theLen == 0) {
            return result;
        }
        int rangeStart, rangeEnd;
        if (isForward) {
            position = position - 1;
            // After the decrement the index must be between 2 and theLen - 2, and the text longer
            // than 3 characters. For a 10-character text, an argument of 3 becomes 2 and passes;
            // an argument of 2 becomes 1 and returns "".
            if (position <= 1 || theLen <= 3 || position >= theLen - 1) {
                // not allowed - EOT / SOT
            } else {
                // A line break on the index or on either neighbour rejects the lookup, so a
                // selection never crosses lines.
                if (theString.charAt(position) == '\n') {
                    // not allowed - EOL
                    return result;
                } else if (theString.charAt(position + 1) == '\n') {
                    // not allowed - EOL
                    return result;
                } else if (theString.charAt(position - 1) == '\n') {
                    // not allowed - EOL
                    return result;
                } else if (isPunctuationChar(theString.charAt(position))) {

                    // step back to the nearest non-punctuation char on the same line
                    boolean validWS = true;
                    for (int i = position - 1; i >= 0; --i) {
                        char chr = theString.charAt(i);
                        if (chr == '\n') {
                            validWS = false;
                            break;
                        } else if (!isPunctuationChar(chr)) {
                            // good
                            validWS = true;
                            position = i;
                            break;
                        }
                    }

                    // If the walk meets a line break first, the result is "". If every character
                    // back to index 0 is punctuation, position stays on its punctuation, both
                    // range scans below then stop on that same index, and rangeStart equals
                    // rangeEnd, so the result is also "".
                    if (!validWS) {
                        // not allowed - EOL
                        return result;
                    }
                }

                // rangeEnd becomes the first punctuation index at or after position; if there is
                // none, it becomes the last index.
                rangeEnd = 0;
                for (int i = position; i < theLen; ++i) {
                    if (isPunctuationChar(theString.charAt(i))) {
                        rangeEnd = i;
                        break;
                    } else if (i == theLen - 1) {
                        rangeEnd = i;
                        break;
                    }
                }

                // rangeStart becomes the nearest punctuation index at or before position, or 0
                // when none precedes it.
                rangeStart = 0;
                for (int i = position; i >= 0; --i) {
                    if (isPunctuationChar(theString.charAt(i))) {
                        rangeStart = i;
                        break;
                    } else if (i == 0) {
                        rangeStart = i;
                        break;
                    }
                }


                // Equal bounds, which happen when the index itself sits on punctuation, leave the
                // result "".
                if (rangeStart < rangeEnd) {
                    int theCorrectLength = theString.trim().length();

                    // The punctuation at rangeStart is skipped by starting one index later. Index
                    // 0 is kept, though, even when index 0 itself is punctuation.
                    int checkMark = rangeStart;
                    if (rangeStart > 0) {
                        ++checkMark;
                    }
                    // When the scan ran to the last index without finding punctuation, rangeEnd is
                    // widened to the full length so the exclusive substring end keeps the final
                    // character. The text is already trimmed, so theCorrectLength equals theLen.
                    if (theCorrectLength - 1 == rangeEnd) {
                        if (!isPunctuationChar(theString.charAt(rangeEnd))) {
                            // it seems like WORD
                            rangeEnd = theCorrectLength;
                        }
                    }

                    result = theString.substring(checkMark, rangeEnd);
                    result = result.trim();
                }
            }
        } else {
            // Out-of-range positions are clamped, so -5 becomes 0 and theLen + 3 becomes theLen -
            // 1, instead of being rejected as in forward mode.
            if (position >= theLen) {
                position = theLen - 1;
            }
            if (position < 0) {
                position = 0;
            }
            rangeEnd = 0;
            for (int i = position; i < theLen; ++i) {
                if (isBoundaryChar(theString.charAt(i))) {
                    rangeEnd = i;
                    break;
                } else if (i == theLen - 1) {
                    rangeEnd = i;
                    break;
                }
            }

            rangeStart = 0;
            for (int i = position; i >= 0; --i) {
                if (isBoundaryChar(theString.charAt(i))) {
                    rangeStart = i;
                    break;
                } else if (i == 0) {
                    rangeStart = i;
                    break;
                }
            }

            // The substring end is rangeEnd + 1, which includes the boundary character there, and
            // trim removes it when it is whitespace. If position is itself a boundary, both bounds
            // equal position, checkMark is not advanced, and the result is that single character
            // after trimming.
            int checkMark = rangeStart;
            if (rangeStart > 0 && rangeStart < rangeEnd) {
                ++checkMark;
            }

            if (rangeEnd >= checkMark) {
                result = theString.substring(checkMark, rangeEnd + 1);
                result = result.trim();
            }

        }
        return result;

    }

    /**
     * Lowercases with the default locale and then requires every character to be in the allowed
     * set: line feed, tab, a–z, digits, space, no-break space, ASCII punctuation and the right
     * single quotation mark. Null returns false, while the empty string returns true because the
     * loop never runs.
     */
    public static boolean isAsciiText(String letterSequence) {
        if (letterSequence == null) {
            return false;
        }
        char nCh[] = letterSequence.toLowerCase(Locale.getDefault()).toCharArray();
        for (char a : nCh) {
            String f = String.valueOf(a);
            if (!"\n\tabcdefghijklmnopqrstuvwxy\u00a0z `1234567890-=[]\\;'\u2019,./~!@#$%^&*()_+{}|:\"<>?".contains(f)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null counts as external. Any listed marker found anywhere in the lowercased path makes it
     * external, and a bare "-" is one of the markers, so "/storage/1A2B-3C4D" counts as external
     * through its hyphen alone.
     */
    public static boolean isExternalStorageName(String thePath) {
        if (thePath == null) {
            return true;
        }
        thePath = thePath.toLowerCase(Locale.ENGLISH);
        boolean isExternal = false;
        String[] checkBlackWords = {"-", "sdcard0", "sdcard1", "extsdcard", "microsd", "external_sd", "ext_sd"};
        for (String checkBlackWord : checkBlackWords) {
            if (thePath.contains(checkBlackWord)) {
                isExternal = true;

                break;
            }
        }
        return isExternal;
    }

    /**
     * Check if notifications for a particular channel are enabled.
     */
    public static boolean areChannelNotificationsEnabled(Context ctx, @Nullable String channelId) {
        boolean areChannelNotificationsEnabled;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        areChannelNotificationsEnabled = notificationManager.areNotificationsEnabled();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
            // Also check for channel settings.
            NotificationManager sysNotifManager = (NotificationManager)
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (sysNotifManager == null) {
                areChannelNotificationsEnabled = false;
            }
            NotificationChannel channel = sysNotifManager.getNotificationChannel(channelId);
            areChannelNotificationsEnabled &= channel == null ||
                    channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return areChannelNotificationsEnabled;
    }

    /**
     * A linear scan of CharTables.PUNCTUATION, used by forward mode of extractTextAround for
     * segment bounds and for stepping back off punctuation.
     */
    public static boolean isPunctuationChar(char xchar) {
        char a[] = CharTables.PUNCTUATION;
        for (char x : a) {
            if (xchar == x) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null context, a missing connectivity service or no active network all return false;
     * otherwise the active network must be connected or connecting.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean state = false;
        if (ctx == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager)
                ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            state = info.isConnectedOrConnecting();
            // a service also accepts a network that is available but not yet connected
            if (!state && ctx instanceof Service) {
                state = info.isAvailable();
            }
        }
        return state;
    }

    /**
     * Before Android M, storage permission is granted at install time, so the runtime check runs
     * only on M and later.
     */
    public static boolean hasStoragePermission(Context i) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(i, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the MD5 as 32 lowercase hex characters, or "" for null, blank or failed input. The
     * input is trimmed first, so " a" and "a" hash alike. Each byte is masked to 0–255 and
     * left-padded; a byte of 0x0A gives "a", which becomes "0a".
     */
    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        if (s.equals("")) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.toString();
        }
        return "";
    }

    /**
     * Asks the input method to show the keyboard for v with no flags; a null context or view does
     * nothing.
     */
    public static void showKeyboard(Context ctx, EditText v) {
        if (ctx == null) {
            return;
        }
        if (v == null) {
            return;
        }
        InputMethodManager imgr = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(v, 0);
    }

    /**
     * Starts preparing the word's pronunciation through the shared player. Every early exit posts
     * message 1 carrying go_index to the handler: no network, a word of two characters or fewer,
     * or no player that accepted the URL. When preparation starts, no message is sent from here,
     * and what follows is left to PreparedListener and ErrorListener.
     */
    public static void playAudio(Context ctx, String i, Object go_index, Handler mMHandler) {

        if (!isNetworkAvailable(ctx)) {
            mMHandler.sendMessage(mMHandler.obtainMessage(1, go_index));
            return;
        }

        String audioURL2 = null;
        if (i != null) {
            if (i.length() > 2) {

                // The word's first and second characters are appended to the base path as two
                // directory levels, and the result is passed with "/", the word and ".mp3" to
                // StringUtils.concat.
                audioURL2 = StringUtils.concat(StringUtils.newBuilder("http://audio.wordsound.example/audio/").append(i.charAt(0)).append("/").append(i.charAt(1)), "/", i, ".mp3");

            }
        }
        String audioURL = audioURL2;

        if (audioURL == null) {
            audioURL = "";
        }
        if (audioURL.equals("")) {
            mMHandler.sendMessage(mMHandler.obtainMessage(1, go_index));
            return;
        }
        if (!isNetworkAvailable(ctx)) {
            mMHandler.sendMessage(mMHandler.obtainMessage(1, go_index));
            return;
        }

        // A string literal is interned, so this lock is shared with any other code that
        // synchronizes on the same literal. That sharing keeps two calls from resetting the one
        // player at the same time.
        synchronized ("MediaplayerManager") {
            if (MediaPlayerManager.player != null) {
                try {
                    // The existing player is reused after reset. If setting the new source fails,
                    // it is released and cleared, so the next block creates a fresh one.
                    MediaPlayerManager.player.reset();
                    MediaPlayerManager.player.setDataSource(audioURL);
                } catch (Exception eia) {
                    MediaPlayerManager.player.release();
                    MediaPlayerManager.player = null;
                    eia.toString();
                }
            }
            if (MediaPlayerManager.player == null) {
                try {

                    MediaPlayerManager.player = new MediaPlayer();
                    MediaPlayerManager.player.setDataSource(ctx, Uri.parse(audioURL));

                } catch (Exception e) {
                    e.toString();
                    if (MediaPlayerManager.player != null) {
                        MediaPlayerManager.player.release();
                    }
                    MediaPlayerManager.player = null;
                }
            }
            if (MediaPlayerManager.player == null) {
                mMHandler.sendMessage(mMHandler.obtainMessage(1, go_index));
            } else {
                MediaPlayerManager.player.setOnPreparedListener(new PreparedListener());
                MediaPlayerManager.player.setOnErrorListener(new ErrorListener());

                try {
                    // prepare() is synchronous and blocks this thread while the stream loads; the
                    // listeners are attached before it so they see the outcome. Its exceptions are
                    // ignored.
                    MediaPlayerManager.player.prepare();
                } catch (Exception eif) {
                }

            }
        }
    }

    /**
     * Re-registers the daily alarms on a new thread. Unless forced, it does nothing if the last
     * registration was at most an hour ago. For example, a registration at 10:00 skips calls made
     * up to 11:00 and allows one at 11:00:01. The stored time is written even when
     * scheduleDailyAlarms returns early, such as when scheduling is disabled.
     */
    public static void scheduleRecurringAlarm(final Context context,
                                              final Class<?> receiver, boolean isForceRegister) {
        final boolean mForce = isForceRegister;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // reschedule at most once an hour unless forced
                if (!mForce) {
                    // A missing key reads as 0, so the very first call always proceeds.
                    long lastReg = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getLong("TIME_RecurringAlarm", 0);
                    long now = System.currentTimeMillis();
                    if (now <= (lastReg + 3600_000)) {
                        return;
                    }
                }
                AppUtils.sleepQuietly(300);
                scheduleDailyAlarms(context, receiver);
                context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("TIME_RecurringAlarm", System.currentTimeMillis())
                        .apply();

            }
        }).start();
    }

    /**
     * Sets one exact RTC_WAKEUP alarm. It returns without setting anything when at is at or below
     * the fixed cutoff constant, or less than two minutes after now. Any exception from the alarm
     * service is caught, and that alarm is simply not set.
     */
    public static void setAlarmExact(AlarmManager alarmMgr, PendingIntent alarmIntent, long now, long at) {
        if (at <= 1569595666355L) {
            return;
        }
        Date theTimeAt = new Date(at);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS", Locale.JAPAN);
        sdf.format(theTimeAt);

        // skip alarms less than two minutes ahead
        if (at < (now + 120_000L)) {
            return;
        }

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // On Android M and later the allow-while-idle variant is used so the alarm can
                // still fire while the device is in Doze.
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, alarmIntent);
            } else {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, at, alarmIntent);
            }
        } catch (Exception ft) {
            ft.toString();
        }
    }

    /**
     * Splits the window from the recurring start time to the end time into alarm count + 1 equal
     * steps, finds the next step after now, and sets six alarms with request codes 1 to 6. The
     * first four are one step apart, with a step of at least 3 minutes; the last two fall one and
     * two days after the first. It is synchronized so that overlapping calls do not interleave
     * their alarm registrations.
     */
    public static synchronized void scheduleDailyAlarms(final Context ctx, final Class<?> receiver) {

        if (ctx == null) {

            return;
        }
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {

            return;
        }

        if (!AppSettings.isScheduleEnabled(ctx)) {
            return;
        }
        int alarmSchedule = AppSettings.getAlarmCount(ctx);

        if (alarmSchedule <= 0) {
            return;
        }

        /* set the alarm to the time that you want it to repeat itself - 6 times */

        Calendar calendarSetAtt6 = Calendar.getInstance();
        calendarSetAtt6.setTime(new Date());
        calendarSetAtt6.set(Calendar.HOUR_OF_DAY, AppSettings.getRecurringHour(ctx));
        calendarSetAtt6.set(Calendar.MINUTE, AppSettings.getRecurringMinute(ctx));
        calendarSetAtt6.set(Calendar.SECOND, 0);

        Calendar calendarSetAtt24 = Calendar.getInstance();
        calendarSetAtt24.setTime(new Date());
        calendarSetAtt24.set(Calendar.HOUR_OF_DAY, AppSettings.getEndHour(ctx));
        calendarSetAtt24.set(Calendar.MINUTE, AppSettings.getEndMinute(ctx));
        calendarSetAtt24.set(Calendar.SECOND, 0);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        // now runs 10 seconds ahead, so a slot due within the next 10 seconds counts as already
        // past.
        calendarNow.add(Calendar.SECOND, 10); // + 10 giay

        long alarmTime6 = calendarSetAtt6.getTimeInMillis();
        long alarmTime24 = calendarSetAtt24.getTimeInMillis();
        long now = calendarNow.getTimeInMillis();
        long alarm = 0;
        int numbFactor = 1 + alarmSchedule;
        // Worked example: a start of 08:00, an end of 20:00 and a count of 3 give numbFactor 4 and
        // a step of 3 hours, so the candidate slots are 08:00, 11:00, 14:00 and 17:00.
        long xays = (alarmTime24 - alarmTime6) / numbFactor;


        // An end earlier than the start schedules nothing. An end equal to the start gives a zero
        // step, which is later raised to the 3-minute minimum.
        if (alarmTime24 < alarmTime6) {
            return;
        }

        if (now < alarmTime6) {
            alarm = alarmTime6;
        } else if (now >= alarmTime24) {
            alarm = 0;
        } else {

            // Only slots 0 to numbFactor - 1 are tried, and the end time itself is never one of
            // them. With the example above, a now of 12:30 picks 14:00, while a now of 18:00
            // matches no slot and falls through to tomorrow's start.
            for (int i = 0; i < numbFactor; ++i) {

                long y = alarmTime6;
                y += (i * xays);
                if (now < y) {
                    alarm = y;
                    break;
                }
            }
        }
        // An alarm of 0 means the end has passed or no slot remains, so the first alarm moves to
        // the start time tomorrow.
        if (alarm <= 0) {
            // no slot left today: start tomorrow

            calendarSetAtt6.add(Calendar.DAY_OF_YEAR, 1);
            alarm = calendarSetAtt6.getTimeInMillis();
        }
        long caculatedRangeAlarmInMS = xays;
        if (caculatedRangeAlarmInMS < 180_000) {
            caculatedRangeAlarmInMS = 180_000;
        }
        Calendar ax = Calendar.getInstance();
        ax.setTimeInMillis(alarm);

        int alarmIdx = 0;
        // Continuing the example from 14:00: the first four alarms are set for 14:00, 17:00, 20:00
        // and 23:00, and then ax moves to 14:00 tomorrow and 14:00 the day after.
        // FLAG_CANCEL_CURRENT with fixed request codes 1 to 6 replaces the earlier set instead of
        // adding to it.
        for (int i = 0; i < 1 + 5; ++i) {
            alarmIdx++;

            PendingIntent odalarmIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), alarmIdx, new Intent(ctx.getApplicationContext(),
                    receiver), PendingIntent.FLAG_CANCEL_CURRENT);
            if (i <= 3) {
                setAlarmExact(alarmMgr, odalarmIntent, now, alarm);
                alarm += caculatedRangeAlarmInMS;
            } else {
                ax.add(Calendar.DAY_OF_YEAR, 1);
                setAlarmExact(alarmMgr, odalarmIntent, now, ax.getTimeInMillis());
            }
        }
    }

    /**
     * An interrupt ends the sleep early and is swallowed.
     */
    public static void sleepQuietly(int milisecond) {
        try {
            Thread.sleep(milisecond);
        } catch (Exception eif) {
            eif.toString();
        }
    }

    /**
     * Starts the target package's QuickTranslateService through an explicit class name and returns
     * true once a start call returns without throwing. word must not be null, because it is
     * trimmed before the try. If startService throws, Android O and later retry with
     * startForegroundService, and earlier versions return false.
     */
    public static boolean startTranslateService(Context c, String packageName, String word, boolean isGoNote,
                                                boolean isFastOpen) {

        boolean ret = false;
        if (packageName == null) {
            return ret;
        }

        Intent srv = new Intent();
        srv.setClassName(packageName, packageName + ".quicktranslate.QuickTranslateService");
        srv.putExtra("word", word.trim());
        srv.putExtra("isGotoNote", isGoNote);
        srv.putExtra("forceAV", isFastOpen);
        srv.putExtra("from_pack", c.getPackageName());

        srv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            c.startService(srv);
            ret = true;
        } catch (Exception eia) {

            eia.toString();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                try {
                    c.startForegroundService(srv);
                    ret = true;
                } catch (Exception eia2) {
                    eia2.toString();
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Starts speech recognition in English with at most one result, and the result comes back to
     * the caller's onActivityResult under requestCode. Only an Activity or an androidx Fragment is
     * handled; any other object does nothing. When no recognizer is installed, a resource dialog
     * is shown through app.chat.AppUtils with a GoogleSearchCallback handler, and for a Fragment
     * only when it is attached to an Activity.
     */
    public static void startVoiceRecognition(Object activityObject, String promt, int requestCode) {
        if (activityObject == null) {
            return;
        }
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        i.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en");
        i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{"en"});

        i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, promt);

        if (activityObject instanceof Activity) {
            Activity a = (Activity) activityObject;
            try {
                a.startActivityForResult(i, requestCode);
            } catch (ActivityNotFoundException a2) {
                Handler h = new Handler(new GoogleSearchCallback(a));
                app.chat.AppUtils.showResourceDialogThen(R.string.not_install_google, a, h);
            }
        } else if (activityObject instanceof Fragment) {
            Fragment f = (Fragment) activityObject;
            try {
                f.startActivityForResult(i, requestCode);
            } catch (ActivityNotFoundException a2) {
                Activity a = f.getActivity();
                if (a != null) {
                    Handler h = new Handler(new GoogleSearchCallback(a));
                    app.chat.AppUtils.showResourceDialogThen(R.string.not_install_google, a, h);
                }
            }
        }
    }

    /**
     * A null context returns dp unscaled. The cast truncates, so 3 dp at density 1.5 gives 4.5 and
     * returns 4.
     */
    public static int dpToPx(int dp, Context ctx) {
        if (ctx == null) {
            return dp;
        }
        Resources r = ctx.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics()
        );
        return px;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the marks are then
     * stripped. Đ and đ do not decompose, so they are replaced by hand; commas and periods are
     * removed last. For example, "Đà Nẵng." becomes "Da Nang".
     */
    public static String removeDiacritics(String text) {
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("").replaceAll("\u0110", "D")
                .replace("\u0111", "d").replace(",", "").replace(".", "").trim();
    }

    /**
     * Reads the named file from the "ads" cache folder and turns each <ad> element into an
     * AdEntry. Every attribute is set inside its own try, so one bad value, such as a num_popup
     * that is not numeric, leaves that field at its default without dropping the entry. A parser
     * error ends the loop, and the entries collected so far are still returned.
     */
    public static ArrayList loadAdEntries(Context context, String fileName) {
        ArrayList list = new ArrayList<>();
        File file = CacheFiles.findFile(context, "ads", fileName);
        if (file != null) {
            InputStream stream = null;
            try {
                stream = new FileInputStream(file);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                String packageName = context.getPackageName();
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("ad")) {
                        AdEntry entry = new AdEntry();
                        try {
                            entry.setAppname(parser.getAttributeValue(null, "appname"));
                        } catch (Exception e) {
                        }
                        try {
                            entry.setIcon(parser.getAttributeValue(null, "icon"));
                        } catch (Exception e) {
                        }
                        try {
                            entry.setNum_popup(Integer.parseInt(parser.getAttributeValue(null, "num_popup")));
                        } catch (Exception e) {
                        }
                        try {
                            entry.setPack(parser.getAttributeValue(null, "pack"));
                        } catch (Exception e) {
                        }
                        try {
                            entry.setBanner(parser.getAttributeValue(null, "banner"));
                        } catch (Exception e) {
                        }
                        try {
                            String attributeValue = parser.getAttributeValue(null, "des");
                            if (attributeValue != null) {
                                // The two-character sequence backslash-n in the attribute text
                                // becomes a real line break.
                                entry.setDes(attributeValue.replace("\\n", "\n"));
                            }
                        } catch (Exception e) {
                        }
                        try {
                            String attributeValue = parser.getAttributeValue(null, "short_des");
                            if (attributeValue != null) {
                                entry.setShort_des(attributeValue.replace("\\n", "\n"));
                            }
                        } catch (Exception e) {
                        }
                        try {
                            entry.setNum_popup(Integer.parseInt(parser.getAttributeValue(null, "num_popup")));
                        } catch (Exception e) {
                        }
                        // skip the ad for this app itself
                        if (!entry.getPack().equals(packageName)) {
                            list.add(entry);
                        }
                    }
                }
                stream.close();
            } catch (Exception e) {
                e.toString();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return list;
    }

    /**
     * Does nothing before Lollipop. The system-bar-backgrounds flag is set first because the
     * status bar colour has no effect without it.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Makes the status bar translucent and always returns true.
     */
    public static boolean setTranslucentStatus(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return true;
    }

    /**
     * Makes the view visible before animating alpha from f to b, so the fade can be seen.
     * fillAfter keeps the final alpha once the animation ends. A null view or a negative duration
     * does nothing.
     */
    public static void fadeIn(final View view, float f, float b, long time) {
        if (view == null) {
            return;
        }
        if (time < 0) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(f, b);
        fade.setDuration(time);
        fade.setFillBefore(false);
        fade.setFillAfter(true);
        fade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });

        view.startAnimation(fade);
    }

    /**
     * Animates alpha from x to y and sets the view to GONE when the animation ends. Without
     * fillAfter the end alpha is not kept; the view just disappears.
     */
    public static void fadeOut(final View view, float x, float y, long time) {
        if (view == null) {
            return;
        }
        if (time < 0) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(x, y);
        fade.setDuration(time);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(fade);
    }

    /**
     * Maps the app language to a localized ad file name. Codes are matched exactly, "in" shares
     * the Indonesian file with "id", both Chinese variants share one file, and any other language
     * falls back to the English file. A null language would throw, because switch on a null String
     * fails.
     */
    public static String getAdPopupFileName(Context context) {
        String lang = AppSettings.getLanguage(context);
        switch (lang) {
            case "ar":
                return String.format("ad_popup_%s.xml", "ar");
            case "fa":
                return String.format("ad_popup_%s.xml", "fa");
            case "hi":
                return String.format("ad_popup_%s.xml", "hi");
            case "id":
            case "in":
                return String.format("ad_popup_%s.xml", "id");
            case "ja":
                return String.format("ad_popup_%s.xml", "ja");
            case "ko":
                return String.format("ad_popup_%s.xml", "ko");
            case "th":
                return String.format("ad_popup_%s.xml", "th");
            case "ur":
                return String.format("ad_popup_%s.xml", "ur");
            case "vi":
                return String.format("ad_popup_%s.xml", "vi");
            case "zh-CN":
            case "zh-TW":
                return String.format("ad_popup_%s.xml", "zh");
            default:
                return String.format("ad_popup_%s.xml", "en");
        }
    }

    /**
     * transPercent is expected in 0–100 and is scaled to 0–255, then placed in the top byte over
     * the RGB bits. For example, 50 gives 127.5, truncated to 127 (0x7F), which yields 0x7Frrggbb.
     */
    public static int withAlpha(int colorARGB, int transPercent) {
        int m = colorARGB & 0x00ffffff; // blank out alpha position bits
        int alphaInt = (int) ((transPercent * 255f) / 100) << 24;
        return alphaInt | m;
    }

    public static String getAppVersionName(Context contex) {
        // "1.0" is returned only when the package manager cannot find this app's own package.
        String mVersionName = "1.0";
        try {
            mVersionName = contex.getPackageManager().getPackageInfo(contex.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return mVersionName;
    }

    /**
     * The pattern is chosen from the default locale's language, while Locale.US keeps the digits
     * ASCII whatever the device language. Korean and Japanese get year-first dates; the rest get
     * day-first.
     */
    public static String getCurrentDateString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDatePattern(Locale.getDefault()), Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            return simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDatePattern(Locale locale) {
        if (locale == null) {
            return "dd-MM-yyyy";
        }

        String langCode = locale.getLanguage();
        if (langCode.equalsIgnoreCase("ko")) {
            return "yyyy-MM-dd";
        }

        if (langCode.equalsIgnoreCase("ja")) {
            return "yyyy-MM-dd";
        }

        if (langCode.equalsIgnoreCase("zh-CN") || langCode.equalsIgnoreCase("zh-TW")) {
            return "yyyy-MM-dd";
        }

        return "dd-MM-yyyy";
    }


    /**
     * Uses a fixed, locale-independent year-month-day format; getNowTimestamp builds on it.
     */
    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            String date = simpleDateFormat.format(calendar.getTime());
            return date;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Appends the hours, minutes, seconds and milliseconds to today's date, separated by a space.
     */
    public static String getNowTimestamp() {
        String date = getTodayDate();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS", Locale.US);
        String nowHoursMinutes = sdf.format(new Date());
        return date + " " + nowHoursMinutes;

    }

    /**
     * Hides the keyboard using the view's window token; a null context or view does nothing.
     */
    public static void hideKeyboard(Context ctx, EditText v) {
        if (ctx == null) {
            return;
        }
        if (v == null) {
            return;
        }
        InputMethodManager imgr = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Only the first character is uppercased and the rest are left as they are, so "maker" becomes
     * "Maker". Null or empty input gives "".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, ignoring case, the manufacturer is
        // not repeated. For example, "maker" with "Maker X1" gives "Maker X1", while "maker" with
        // "X1" gives "Maker X1".
        if (model != null && manufacturer != null && model.toLowerCase(Locale.ENGLISH).startsWith(
                manufacturer.toLowerCase(Locale.ENGLISH))) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Looks the drawable up by name at runtime and returns 0 when it is absent or the context is
     * null.
     */
    public static int getDrawableId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Creates an empty view of the given pixel height that fills its parent's width. Its layout
     * params are of the AbsListView kind, so it is meant to go into a list or grid.
     */
    public static View createSpacerView(Context context, int height) {
        View view = new View(context);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /**
     * Decodes with default Base64 flags and reads the bytes as UTF-8. Null, empty or malformed
     * input returns "".
     */
    public static String base64Decode(String p1) {
        if (p1 == null || p1.equals("")) {
            return "";
        }
        String ppd = "";
        try {
            byte[] data = Base64.decode(p1, Base64.DEFAULT);
            ppd = new String(data, "UTF-8");
        } catch (Exception eif) {

        }
        return ppd;
    }

    /**
     * Deletes depth first, so each directory is already empty when its own delete runs. A null
     * listFiles result skips the children, and failed deletes are ignored.
     */
    public static void deleteRecursively(File f) {
        if (f == null) {
            return;
        }
        if (!f.exists()) {
            return;
        }
        if (f.isDirectory() == true) {
            File xlist[] = f.listFiles();
            if (xlist != null) {
                for (int i = 0; i < xlist.length; ++i) {
                    deleteRecursively(xlist[i]);
                }
            }
        }
        f.delete();
    }

    /**
     * Downloads URL into f and returns true only for an HTTP 200 whose saved file holds at least
     * 250 bytes. Automatic redirects are turned off, and a single 301 or 302 is followed by hand,
     * with a relative Location resolved against the first URL. Every exception is caught. On
     * failure f is deleted, so a partly written file never remains.
     */
    public static boolean downloadFile(final Context context, final File f, final String URL, int timeoutInMs, String tag) {
        boolean ret = false;
        if (URL == null) {
            return false;
        }
        InputStream input = null;
        java.net.HttpURLConnection connection = null;
        try {
            URL url = new URL(URL);
            connection = (java.net.HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(timeoutInMs);
            connection.setReadTimeout(timeoutInMs);
            connection.connect();

            int responseCode = connection.getResponseCode();

            if (responseCode == java.net.HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == java.net.HttpURLConnection.HTTP_MOVED_TEMP) {
                String newURL = connection.getHeaderField("Location");
                URL next = new URL(url, newURL);  // Deal with relative URLs
                connection.disconnect();
                connection = (java.net.HttpURLConnection) next.openConnection();

                connection.setConnectTimeout(timeoutInMs);
                connection.setReadTimeout(timeoutInMs);
                connection.connect();
            }

            responseCode = connection.getResponseCode();
            if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();

                int count;
                byte data[] = new byte[4096];
                FileOutputStream fileOutStream = new FileOutputStream(f);
                try {
                    while ((count = input.read(data)) > 0) {
                        fileOutStream.write(data, 0, count);
                    }

                    fileOutStream.flush();
                } finally {
                    fileOutStream.close();
                }
                ret = true;
            } else {
                // Failed responses are logged only on Android Q, only for URLs containing "mp3"
                // but not "media.", and only when tag is shorter than 20 characters.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (URL.contains("mp3")) {
                        if (URL.contains("media.") == false) {
                            if (tag.length() < 20) {
                                app.chat.AppUtils.uploadLogCategory(context, "DownloadError_" + responseCode, tag + "\n" + URL, "SOUND", tag);
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
        }

        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
            }
        }
        if (!ret) {
            f.delete();
        } else {
            // A file under 250 bytes counts as a failure even after a 200. For example, a 120-byte
            // body is logged on versions newer than KitKat, then deleted, and the method returns
            // false.
            if (f.length() < 250) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    String errorLog = AppUtils.buildErrorLog("", context);
                    String category = "DownloadFileSmall";
                    String message = URL + "\n" + f.getAbsolutePath() + "\n" + f.length() + "\n" + errorLog;
                    app.chat.AppUtils.uploadLog(context, category, message, "Expected");
                }
                f.delete();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Joins u, p and a fixed suffix before hashing. Because md5 trims, leading whitespace in u
     * does not change the hash, and a null u or p adds the text "null".
     */
    public static String hashWithSalt(String u, String p) {
        return md5(u + p + "SALT_PLACEHOLDER");
    }

    /**
     * Uses 10-second timeouts and follows one redirect by hand, as downloadFile does. Only a 200
     * response is read. Lines are joined without separators, so a body of "a\nb" returns "ab". A
     * blank URL, a non-200 status or an exception returns whatever was read, which may be "".
     */
    public static String fetchText(String textURL, Context ctx) {
        String result = "";
        if (textURL != null) {
            textURL = textURL.trim();
        }
        if (textURL == null || textURL.equals("")) {
            return result;
        }
        int timeoutTime = 10_000;
        java.net.HttpURLConnection connection = null;
        StringBuilder buffer = new StringBuilder();
        try {
            URL url = new URL(textURL);
            connection = (java.net.HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(timeoutTime);
            connection.setReadTimeout(timeoutTime);
            connection.connect();

            int responseCode = connection.getResponseCode();

            if (responseCode == java.net.HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == java.net.HttpURLConnection.HTTP_MOVED_TEMP) {
                String newURL = connection.getHeaderField("Location");
                URL next = new URL(url, newURL);  // Deal with relative URLs
                connection.disconnect();
                connection = (java.net.HttpURLConnection) next.openConnection();
                connection.setConnectTimeout(timeoutTime);
                connection.setReadTimeout(timeoutTime);
                connection.connect();
            }

            responseCode = connection.getResponseCode();
            if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    buffer.append(inputLine);
                }
                in.close();
            }
        } catch (final Exception e) {
            e.toString();
        }
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
            }
        }
        result = buffer.toString();
        return result;
    }

    /**
     * Builds a diagnostic block. It starts with the last stored log from "MY_REF" between
     * separators, then adds the app version, Android release and API, purchase and account state,
     * device name, app and device languages, the storage-denial flag, the invalid-purchase state
     * and the extract count, and finally the extra text. A null context returns "".
     */
    public static String buildErrorLog(String extra, Context context) {
        if (context == null) {
            return "";
        }
        String versionName = getAppVersionName(context);
        String lastLog = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getString("LOG_LAST_EXTRACT", "Empty last log");
        String log = (lastLog != null && !lastLog.equals("")
                ? StringUtils.concat(StringUtils.concat("\n\n------\n ", lastLog), "\n------\n ") : "\n\n------\n ") + "Ver " + versionName
                + " Android " + Build.VERSION.RELEASE + " api " + Build.VERSION.SDK_INT + " v" + AppSettings.isPurchased(context)
                + " " + AppSettings.getAccountState(context) + "\n " + getDeviceName() + " " + AppSettings.getLanguage(context) + "/" + getLanguageCode()
                + "\n DeStorage "
                + context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getBoolean("STORAGE_DENY_PERMANENT", false)
                + " AccInvalidP " + AppSettings.getAccountInvalidPurchase(context) + " Extract "
                + context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("NUM_EXTRACT_TIME", 0) + "\n ";
        if (extra != null && !extra.equals("")) {
            log = StringUtils.concat(log, "\n", extra);
        }
        // the log is capped at 500 characters
        return StringUtils.concat(log.length() > 500 ? log.substring(0, 500) : log, "\n------\n\n");
    }

    /**
     * Builds a SQL range condition that matches every value starting with the prefix. The prefix
     * is stripped of double quotes and "!", trimmed and lowercased, and the upper bound is the
     * prefix with its last character increased by one. For example, "Cat" gives column >= "cat"
     * AND column < "cau". A null or blank prefix returns "".
     */
    public static String buildPrefixQuery(String column, String prefix) {
        if (prefix == null) {
            return "";
        }
        String from = prefix.replace("\"", "").replace("!", "").trim().toLowerCase(Locale.ENGLISH);
        if (from.equals("")) {
            return "";
        }
        // upper bound: the prefix with its last char incremented
        char lastChar = from.charAt(from.length() - 1);
        String to = from.substring(0, from.length() - 1) + (char) (lastChar + 1);
        // The four words listed here are written in single quotes; every other prefix uses double
        // quotes.
        return !from.equals("mean") && !from.equals("word") && !from.equals("pro") && !from.equals("av")
                ? String.format(" %s >= \"%s\" AND %s < \"%s\" ", column, from, column, to)
                : String.format(" %s >= '%s' AND %s < '%s' ", column, from, column, to);
    }

    /**
     * Reads the platform's "status_bar_height" dimension in pixels, and returns 0 when the
     * platform does not define it.
     */
    public static int getStatusBarHeight(Context c) {
        int result = 0;
        int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * For the listed right-to-left language codes the whole string is reversed character by
     * character, so "abc" becomes "cba". A null language and every other language return the input
     * unchanged.
     */
    public static String reverseForRtl(Context ctx, String stringToReverse) {
        String lang = AppSettings.getLanguage(ctx);
        if (lang == null) {
            return stringToReverse;
        }
        if (lang.equals("ar") ||
                lang.equals("arc") ||
                lang.equals("bcc") ||
                lang.equals("bqi") ||
                lang.equals("ckb") ||
                lang.equals("dv") ||
                lang.equals("fa") ||
                lang.equals("glk") ||
                lang.equals("he") ||
                lang.equals("mzn") ||
                lang.equals("pnb") ||
                lang.equals("ps") ||
                lang.equals("sd") ||
                lang.equals("ug") ||
                lang.equals("ur") ||
                lang.equals("yi")) {
            return new StringBuilder(stringToReverse).reverse().toString();
        }
        return stringToReverse;
    }

    /**
     * Maps the device language to a short code. Any code containing "vi", "en", "pt" or "es"
     * becomes that code, the legacy Indonesian code "in" becomes "id", and "fil" becomes "tl".
     * Other codes pass through unchanged, and "" is returned if reading the locale throws.
     */
    public static String getLanguageCode() {

        String r = "";
        try {
            r = Locale.getDefault().getLanguage();
        } catch (Exception esx23e) {

        }

        if (r.contains("vi")) {
            return "vi";
        } else if (r.contains("en")) {
            return "en";
        } else if (r.equals("in")) {
            return "id";
        } else if (r.equals("fil")) {
            return "tl";
        } else if (r.contains("pt")) {
            return "pt";
        } else if (r.contains("es")) {
            return "es";
        } else {
            return r;
        }
    }
}
