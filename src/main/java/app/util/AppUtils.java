/*
 * Static helpers sharing no instance state except the SharedPreferences files they read and write
 * and one lazily built event logger. Preference helpers keep flags, prices, positions and counters
 * in the default preferences or the "MY_REF" file; each timed "ready" check pairs with a mark
 * method that stores false plus a timestamp, and the check reports ready again once its window has
 * passed. Dialog helpers guard against a finishing Activity and a stale window token. Facebook SDK
 * helpers cover feature gating, JSON files in a cache subfolder, Open Graph JSON conversion and a
 * shared logger, and these need the SDK initialized first. The rest are flat row-major float-array
 * math routines, purchase signature checking, MD5 and hex output, gzip decoding and image header
 * probing with rewindable streams.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.ralberex.downloader.me.entry_account.DicBackupController;
import com.ralberex.downloader.me.entry_account.DicUser;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.codeless.internal.ViewHierarchy;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.FetchedAppGateKeepersManager;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.facebook.share.internal.OpenGraphJSONUtility;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.ShareOpenGraphValueContainer;
import com.facebook.share.model.SharePhoto;
import com.prisavia.Base64DecoderException;
import com.elvetra.libs.entry_account.UserData;
import com.tidee.ironservice.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.Base64Utils;
import app.chat.net.AppSettings;
import app.dialog.ops.BackupCallback;
import app.dictionary.helper.DialogDismissListener;
import app.text.StringUtils;

public final class AppUtils
{
    /**
     * @param context context
     * @return true neu cho phep show thong tin dong nghia
     */
    public static boolean isDisplaySynonyms(Context context)
    {
        // Each display flag defaults to true, so a feature shows until a false value has been
        // stored under its key.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_IS_DISPLAY_DONG_NGHIA", true);
    }
    /**
     * @param context context
     * @return true neu cho phep show thong tin ngu phap
     */
    public static boolean isDisplayGrammar(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_IS_DISPLAY_GRAMMAR", true);
    }

    public static boolean isDisplayPictures(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_IS_DISPLAY_ANH_ANH", true);
    }

    public static boolean isDisplayField(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_IS_DISPLAY_CHUYEN_NGANH", true);
    }

    /**
     * @param feature the feature is to be checked
     */
    public static boolean isFeatureEnabled(FeatureManager.Feature feature)
    {
        // A feature counts as enabled only if every ancestor is enabled too; the recursion walks
        // up getParent() and stops at Core (always true), at Unknown (always false) or at a
        // feature that is its own parent, where only its own gatekeeper value counts.
        if (FeatureManager.Feature.Unknown == feature)
            return false;
        if (FeatureManager.Feature.Core == feature)
            return true;

        FeatureManager.Feature parent = feature.getParent();
        if (parent != feature)
            return isFeatureEnabled(parent) && isFeatureOn(feature);
        return isFeatureOn(feature);
    }

    public static boolean isGoogleReady(Context context)
    {
        // The flag written by markGoogleNotReady only holds for 30 minutes (1,800,000 ms) after
        // its timestamp; after that, or when no timestamp was ever saved (0, so the difference is
        // huge), the check returns true no matter what is stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        long savedTime = sp.getLong("KEY_IS_GOOGLE_READY_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // Neu da qua 30 phut
        if ((currentTime - savedTime) > 30 * 60000)
            return true;
        else
            return sp.getBoolean("KEY_IS_GOOGLE_READY", true);
    }

    public static boolean isGoogleApisReady(Context context)
    {
        // Same 30 minute window as isGoogleReady, but over the keys written by
        // markGoogleApisNotReady.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        long savedTime = sp.getLong("KEY_IS_GOOGLE_APIS_READY_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // Neu da qua 30 phut
        if ((currentTime - savedTime) > 30 * 60000)
            return true;
        else
            return sp.getBoolean("KEY_IS_GOOGLE_APIS_READY", true);
    }

    /**
     * @param context context
     * @return true neu da qua 5 phut hoac LV dang san sang
     */
    public static boolean isLvReady(Context context)
    {
        // The window here is 5 minutes (300,000 ms); within it the stored flag is returned,
        // defaulting to true.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        long savedTime = sp.getLong("KEY_IS_LV_READY_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // Neu da qua 5 phut
        if ((currentTime - savedTime) > 5 * 60000)
            return true;
        else
            return sp.getBoolean("KEY_IS_LV_READY", true);
    }

    /**
     * @param context context
     * @return true neu hien thi duoc chuc nang OCR
     */
    public static boolean isOcrFreeReady(Context context)
    {
        // 43,200,000 ms is 12 hours; the stored flag only counts when its timestamp is younger
        // than that.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        long savedTime = sp.getLong("IS_OCR_FREE_READY_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // Neu da qua 12 h
        if ((currentTime - savedTime) > 43200000)
            return true;
        else
            return sp.getBoolean("IS_OCR_FREE_READY", true);
    }

    public static boolean isMediaUri(Uri uri)
    {
        return (uri != null)
                && (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
                && (MediaStore.AUTHORITY.equals(uri.getAuthority()));
    }

    /**
     * Pairs with saveRefValue: the key carries the current user key as suffix and the stored value
     * is refName itself, so a value saved under another user key is not seen here.
     */
    public static boolean hasSavedValue(Context context, String refName)
    {
        SharedPreferences sp = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        String savedValue = sp.getString(refName + "_" + AppSettings.getUserKey(context), "");
        return refName.equals(savedValue);
    }

    /**
     * Returns true for password fields, for text that passes the Luhn check, for a few input types
     * (name, postal address, phone, email) and for text matching the platform email pattern; other
     * views and empty text give false.
     */
    public static boolean isValidCardOrEmailField(View field)
    {
        if (!(field instanceof TextView))
            return false;                   // Khong check cac view khong thuoc TextView

        TextView tv = (TextView) field;
        if ((tv.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || (tv.getTransformationMethod() instanceof PasswordTransformationMethod))
            return true;                    // Psw field - no check reqd

        // Kiem tra so the theo thuat toan Luhn
        String value = ViewHierarchy.getTextOfView(tv).replaceAll("\\s", "");
        int len = value.length();
        boolean isCard = false;
        // Only 12 to 19 characters are tried as a card number; any non-digit aborts the check.
        if ((len >= 12) && (len <= 19))
        {
            int sum = 0;
            boolean isAlt = false;  // alternate
            boolean isNum = true;   // number
            for (int i = len - 1; i >= 0; i--)
            {
                int ch = value.charAt(i);
                if ((ch < 48) || (ch > 57))
                {
                    isNum = false;      // Co chua ky tu khong phai so
                    break;
                }
                ch -= 48;
                // Every second digit from the right is doubled and a two-digit result is reduced
                // to its digit sum, e.g. 7 gives 14, then 4 + 1 = 5; for "4111111111111111" the
                // total is 8 + 7*2 + 8 = 30, which is divisible by 10, so it counts as a card.
                if (isAlt)
                {
                    ch *= 2;
                    if (ch > 9)
                        ch = (ch % 10) + 1;
                }
                sum += ch;
                isAlt = !isAlt; // alternate
            }
            isCard = isNum && (sum % 10 == 0);
        }
        if (isCard)
            return true;                    // Card Field

        if ((tv.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                || (tv.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
                || (tv.getInputType() == InputType.TYPE_CLASS_PHONE)
                || (tv.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS))
            return true;

        // Text is read again without stripping spaces, so the email pattern sees the raw field
        // value.
        String text = ViewHierarchy.getTextOfView(tv);
        if ((text == null) || (text.length() == 0))
            return false;
        boolean isValid =  Patterns.EMAIL_ADDRESS.matcher(text).matches();
        return isValid;             // Email field
    }

    public static boolean isSizeWithinBounds(int width, int height)
    {
        // Integer.MIN_VALUE is rejected as a size sentinel; otherwise both sides must fit within
        // 512 by 384.
        return (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384);
    }

    public static void logVerbose(String tag, String msg)
    {
        // Log.isLoggable checks the level set for this tag, so verbose output stays silent unless
        // that level is enabled for the tag.
        if (Log.isLoggable(tag, Log.VERBOSE))
            Log.v(tag, msg);
    }

    public static void logWarning(String tag, String msg)
    {
        if (Log.isLoggable(tag, Log.WARN))
            Log.w(tag, msg);
    }

    public static float[] maxPool(float x[], int h, int w, int kernelSize)
    {
        // x is read as h rows of w columns; pooling runs down each column with stride 1, so the
        // output has h - kernelSize + 1 rows, e.g. h = 5 and kernelSize = 3 give 3 rows of w
        // values.
        final int maxPoolSize = h - kernelSize + 1;
        float y[] = new float[maxPoolSize * w];
        int xookNew, xookOld, xook;
        for (int j = 0; j < w; j++)
        {
            for (int i = 0; i < maxPoolSize; i++)
            {
                xook = i;
                xookNew = xook * w + j;
                // Output row i of column j takes the maximum of input rows i through i +
                // kernelSize - 1 in that column, folded into a cell that starts at 0.
                for (int sookNhan = i; sookNhan < i + kernelSize; sookNhan++)
                {
                    xookOld = sookNhan * w + j;
                    y[xookNew] = Math.max(y[xookNew], x[xookOld]);
                }
            }
        }
        return y;
    }

    public static double parseFirstNumber(String description)
    {
        double value = 0;
        try
        {
            // The pattern takes the first signed run of digits with optional comma or dot groups,
            // e.g. "Price: 1,234.50 USD" yields "1,234.50".
            Pattern pattern = Pattern.compile("[-+]*\\d+([\\,\\.]\\d+)*([\\.\\,]\\d+)?", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(description);
            if (matcher.find())
            {
                String strNumber = matcher.group(0);
                // The token is parsed with the SDK's current locale, falling back to the JVM
                // default, so "1,234.50" becomes 1234.5 in an English locale; with no match, or
                // when parsing fails, the result stays 0.
                Locale locale = Utility.getCurrentLocale();
                locale = locale == null ? Locale.getDefault() : locale;
                NumberFormat numFormat = NumberFormat.getNumberInstance(locale);
                value = numFormat.parse(strNumber).doubleValue();
            }
        }
        catch (ParseException e)
        {
        }
        return value;
    }

    @Nullable
    public static JSONObject readJsonFile(@Nullable final String appIdentifier, boolean cleanOnError)
    {
        // The file lives in the instrument folder under the cache directory and is named by
        // appIdentifier; a missing folder or null identifier gives null.
        File instrumentDir = getInstrumentDir();
        if (instrumentDir == null || appIdentifier == null)
            return null;

        File instrumentFile = new File(instrumentDir, appIdentifier);
        try
        {
            String jsonString = Utility.readStreamToString(new FileInputStream(instrumentFile));
            return new JSONObject(jsonString);
        }
        catch (Exception e)
        {
            // Any read or JSON parse error leads to null, and with cleanOnError the file is
            // deleted so the same bad content is not read again.
            if (cleanOnError)
                deleteInstrumentFile(appIdentifier);
        }
        return null;
    }

    public static void reluInPlace(float x[], int n)
    {
        // Only the first n entries are clamped; entries beyond n are left as they are.
        for (int i = 0; i < n; i++)
            if (x[i] < 0)
                x[i] = 0;       // y = max(0, x)
    }

    public static void postInstrumentsData(String installReportFields, JSONArray installReport, GraphRequest.Callback callback)
    {
        // An empty report sends no request.
        if (installReport.length() == 0)
            return;

        JSONObject params = new JSONObject();
        try
        {
            // The whole array is sent as one string value under the given field name rather than
            // as nested JSON.
            params.put(installReportFields, installReport.toString());
        }
        catch (JSONException e)
        {
            return;
        }

        Validate.sdkInitialized();
        // The request path is the application id followed by "/instruments".
        GraphRequest request = GraphRequest.newPostRequest(
                            null,
                        String.format("%s/instruments", FacebookSdk.getApplicationId()),
                        params,
                        callback);
        // The POST runs asynchronously with a null access token, and its result only reaches the
        // caller through callback.
        request.executeAsync();
    }

    public static void markGoogleNotReady(Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // The false flag and the current time together start the 30 minute window that
        // isGoogleReady checks.
        editor.putBoolean("KEY_IS_GOOGLE_READY", false);
        editor.apply();
        editor.putLong("KEY_IS_GOOGLE_READY_TIME", System.currentTimeMillis());
        editor.apply();
    }

    public static void markGoogleApisNotReady(Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Starts the window read by isGoogleApisReady in the same way.
        editor.putBoolean("KEY_IS_GOOGLE_APIS_READY", false);
        editor.apply();
        editor.putLong("KEY_IS_GOOGLE_APIS_READY_TIME", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Luu id cua thong bao nhac nho cuoi cung
     *
     * @param nValue   id can luu
     */
    public static void saveNotifyLastId(Context context, int nValue)
    {
        final String strFileName = "MY_REF";
        final String strKey = "NOTIFY_LAST_ID_REMIND";

        // Written to the "MY_REF" file through StringUtils.putInt.
        StringUtils.putInt(context, strFileName, Context.MODE_PRIVATE, strKey, nValue);
    }

    public static void savePrice(Context context, String id, String price)
    {
        SharedPreferences sp = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The key is the item id plus "_price"; getPrice reads the same key, and commit writes
        // synchronously.
        String refName = id + "_price";
        editor.putString(refName, price);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void saveRefValue(Context context, String refName)
    {
        SharedPreferences sp = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The stored value equals refName, which is what hasSavedValue compares against under the
        // same user-key suffix.
        String keyWithPosfix = refName + "_" + AppSettings.getUserKey(context);
        editor.putString(keyWithPosfix, refName);
        editor.commit();
    }

    /**
     * @param titleKey  ID cua key trong file strings.xml
     * @param msgKey    ID cua key trong file strings.xml
     * @param context   context cua Activity can show dialog thong bao
     */
    public static void showMessageDialog(final int titleKey, final int msgKey, Context context)
    {
        // A null context, or an Activity that is finishing, shows nothing; a resource id of 0
        // leaves out the title or message.
        if (context == null)
            return;

        if ((context instanceof Activity) && ((Activity)context).isFinishing())
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (titleKey != 0)
            alertDialog.setTitle(titleKey);
        if (msgKey != 0)
            alertDialog.setMessage(msgKey);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.btnOK), new DialogDismissListener());
        try
        {
            // show() can throw BadTokenException when the window token is no longer valid; the
            // dialog is then silently not shown.
            alertDialog.show();
        }
        catch (WindowManager.BadTokenException ignored)
        {
        }

    }

    public static void showErrorDialog(final int errorCode, Context context)
    {
        if (context == null)
            return;

        if ((context instanceof Activity) && ((Activity)context).isFinishing())
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(R.string.app_name);
        // errorCode is used as a string resource id for the message, with the app name as title.
        alertDialog.setMessage(errorCode);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.btnOK), new DialogDismissListener());
        try
        {
            alertDialog.show();
        }
        catch (WindowManager.BadTokenException ignored)
        {
        }

    }

    public static void showDialogWithListener(final int errorCode, Context context, int title,
                                              DialogInterface.OnClickListener listener)
    {
        // context must be a non-null Activity, since it is cast without a check; a title id of 0
        // or less leaves the title out.
        if (((Activity)context).isFinishing())
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        if (title > 0)
            alertDialog.setTitle(title);
        alertDialog.setMessage(errorCode);
        // The caller's listener receives the OK click instead of the plain dismiss listener used
        // by the other dialog helpers.
        alertDialog.setPositiveButton(context.getResources().getString(R.string.btnOK), listener);

        try
        {
            alertDialog.show();
        }
        catch (WindowManager.BadTokenException ignored)
        {
        }
    }

    public static Object toJsonValue(@Nullable Object o, OpenGraphJSONUtility.PhotoJSONProcessor options) throws JSONException
    {
        // Java null becomes JSONObject.NULL so the key is kept in the output; strings, booleans
        // and the boxed numbers shown pass through unchanged.
        if (o == null)
            return JSONObject.NULL;
        else if ((o instanceof String || o instanceof Boolean || o instanceof Double || o instanceof Float || o instanceof Integer || o instanceof Long))
            return o;
        else if (o instanceof SharePhoto)
        {
            // Without options a photo becomes null. With options, its URI must be a web URI, and
            // the photo is written as {"url": ...}.
            if (options != null)
            {
                SharePhoto photo = (SharePhoto) o;
                Uri photoUri = photo.getImageUrl();
                if (!Utility.isWebUri(photoUri))
                {
                    throw new FacebookException("Only web images may be used in OG objects shared via the web dialog");
                }

                JSONObject photoJSONObject = new JSONObject();
                try
                {
                    photoJSONObject.put("url", photoUri.toString());
                }
                catch (JSONException e)
                {
                    throw new FacebookException("Unable to attach images", e);
                }

                return photoJSONObject;
            }
            else
                return null;
        }
        else if (o instanceof ShareOpenGraphObject)
        {
            // Open Graph objects become JSON objects, each value converted by recursion with the
            // same options; lists become JSON arrays the same way.
            ShareOpenGraphValueContainer<?, ?> openGraphObject = (ShareOpenGraphObject) o;
            JSONObject jsonObject = new JSONObject();
            for (String key : openGraphObject.keySet())
            {
                jsonObject.put(key, toJsonValue(openGraphObject.get(key), options));
            }
            return jsonObject;
        }
        else if (o instanceof List)
        {
            JSONArray jsonArray = new JSONArray();
            for (Object item : (List<?>) o)
            {
                jsonArray.put(toJsonValue(item, options));
            }
            return jsonArray;
        }
        // Any other type, such as a Map or a Short, ends in IllegalArgumentException.
        throw new IllegalArgumentException("Invalid object found for JSON serialization: " + o.toString());
    }

    public static AppEventsLogger getInstance(Context context)
    {
        // Locking on the class keeps two threads from each building a logger; a null context falls
        // back to the SDK application context, and null is returned only if that is null too.
        synchronized (AppUtils.class)
        {
            if (context == null)
            {
                Validate.sdkInitialized();
                context = FacebookSdk.getApplicationContext();
            }
            if (context == null)
            {
                return null;
            }
            // Once created, the same logger is returned for every later call, whatever context is
            // passed.
            if (AppUtils.sharedInstance == null)
            {
                Validate.sdkInitialized();
                final String activityName = FacebookSdk.getApplicationId();
                AppUtils.sharedInstance = AppEventsLogger.newLogger(context, activityName);
            }
            return AppUtils.sharedInstance;
        }
    }

    public static float[] transpose(float m[], int n, int h)
    {
        // m is n rows by h columns, row-major, and t is h rows by n columns; e.g. with n = 2 and h
        // = 3, m[1*3 + 2] = m[5] lands at t[2*2 + 1] = t[5].
        float t[] = new float[n * h];
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < h; j++)
                t[j * n + i] = m[i * h + j];
        }
        return t;
    }

    public static void markReferrerUpdated()
    {
        Validate.sdkInitialized();
        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences.Editor editor = context
                .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit();
        // Stores the flag in the SDK's app event preferences file; apply() writes it in the
        // background.
        editor.putBoolean("is_referrer_updated", true).apply();
    }

    public static float[] permute3d(float[] x, int n, int h, int w)
    {
        // Input is indexed as [n][h][w] with w fastest, output as [w][h][n] with n fastest; e.g.
        // with n = 2, h = 3, w = 4, element (i = 1, j = 0, k = 1) moves from x[13] to y[1 + 0 + 6]
        // = y[7].
        float[] y = new float[n * h * w];
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < h; j++)
            {
                for (int k = 0; k < w; k++)
                    y[i + n * j + n * h * k] = x[j * w + k + i * h * w];
            }
        }
        return  y;
    }

    public static float[] addBiasInPlace(float[] x, float b[], int batchSize, int height, int width)
    {
        // x is treated as batchSize*height rows of width values and b[j] is added to column j of
        // every row; x itself is changed and returned.
        for (int i = 0; i < batchSize * height; i++)
        {
            for (int j = 0; j < width; j++)
                x[i * width + j] += b[j];
        }

        return x;
    }

    /**
     * Kiem tra chu ky cua du lieu mua hang
     * @param base64PublicKey Google PublicKey
     * @param signedData The signed JSON string (signed, not encrypted)
     * @param signature  The signature for the data, signed with the private key
     */
    public static boolean verifyPurchaseSignature(String base64PublicKey, String signedData, String signature)
    {
        // Empty or null inputs end in false before any key is built.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature))
        {
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key;
        try
        {
            // A key that cannot be decoded or parsed throws IllegalArgumentException instead of
            // returning false; an absent RSA provider becomes a RuntimeException.
            byte[] decodedKey = Base64Utils.decode(base64PublicKey);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (NoSuchAlgorithmException e) { throw new RuntimeException(e); }
        catch (InvalidKeySpecException e)
        {
            Log.e("IABUtil/Security", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
        catch (Base64DecoderException e)
        {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }

        try
        {
            // The signed string's bytes in the platform charset are checked against the
            // Base64-decoded signature with SHA1withRSA; every failure past this point is logged
            // and ends in false.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64Utils.decode(signature)))
            {
                Log.e("IABUtil/Security", "Signature verification failed.");
                return false;
            }
            return true;
        }
        catch (NoSuchAlgorithmException e) { Log.e("IABUtil/Security", "NoSuchAlgorithmException."); }
        catch (InvalidKeyException e) { Log.e("IABUtil/Security", "Invalid key specification."); }
        catch (SignatureException e) { Log.e("IABUtil/Security", "Signature exception."); }
        catch (Base64DecoderException e) { Log.e("IABUtil/Security", "Base64 decoding failed."); }
        return false;
    }

    /**
     * Set lazily by getInstance and shared by all its callers.
     */
    public static AppEventsLogger sharedInstance;

    public static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        // A Byte formatted with %02x always gives two lowercase hex characters, negatives
        // included, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
        for (byte byt : bytes) result.append(String.format("%02x", byt));
        return result.toString();
    }

    public static void writeInstrumentFile(@Nullable String appIdentifier, @Nullable String jsonStr)
    {
        // Replaces any existing file of that name in the instrument folder; a null folder, id or
        // text writes nothing, and write errors are ignored.
        File instrumentDir = getInstrumentDir();
        if (instrumentDir == null || appIdentifier == null || jsonStr == null)
            return;

        File instrumentFile = new File(instrumentDir, appIdentifier);
        try
        {
            FileOutputStream outputStream = new FileOutputStream(instrumentFile);
            outputStream.write(jsonStr.getBytes());
            outputStream.close();
        }
        catch (Exception e)
        {
        }
    }

    public static void checkArgument(
            boolean expression,
            @NonNull String errorMessage)
    {
        if (!expression)
            throw new IllegalArgumentException(errorMessage);
    }

    public static void queueFeatureCheck(
            FeatureManager.Feature feature,
            FeatureManager.Callback callback)
    {
        // Delegates to FeatureManager, which reports the result through callback.
        FeatureManager.checkFeature(feature, callback);
    }

    /**
     * @param context context
     * @param immediate true neu update ngay toan bo FAVORITES
     */
    public static void backupFavorites(Context context, boolean immediate, Handler handlerUpdate)
    {
        // Without immediate, each call adds 1 to FAV_EDIT_COUNT and backs up only once the count
        // reaches the threshold, e.g. threshold 5 and stored 2 gives 3, which returns early.
        if (context == null)
            return;

        if (!immediate)
        {
            // Tang so lan sua FAVORITES, chi backup khi dat nguong
            StringUtils.putInt(context, "MY_REF", Context.MODE_PRIVATE, "FAV_EDIT_COUNT",
                    context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("FAV_EDIT_COUNT",
                            DicBackupController.get_FAV_EDIT_COUNT_TO_OVERRIDE(context)) + 1);
            if (context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("FAV_EDIT_COUNT",
                    DicBackupController.get_FAV_EDIT_COUNT_TO_OVERRIDE(context)) < DicBackupController.get_FAV_EDIT_COUNT_TO_OVERRIDE(context))
                return;
        }

        // The backup runs only for a logged-in user with network access and a stored user object;
        // otherwise nothing is sent and no error is reported.
        if (UserData.isLogin(context))
        {
            if (!app.chat.util.AppUtils.isNetworkAvailable(context))
                return;

            UserData userData = (UserData) app.chat.AppUtils.loadJsonPref(context, "__PREFS_OBJECT_USER__", UserData.class);
            if (userData == null)
                return;

            DicUser dicUser = new DicUser(userData);
            // The result is delivered through a Handler built on BackupCallback, which also gets
            // the caller's handlerUpdate.
            dicUser.backupPostData(context, new Handler(new BackupCallback(context, handlerUpdate)));
        }
    }

    // --------------------- Start of MD-5

    @Nullable
    public static final String md5OfFile(String fileName) throws IOException, NoSuchAlgorithmException
    {
        // Create MD5 Hash
        File file = new File(fileName);
        // The file is read in 1024-byte chunks fed to the digest; a read of 0 bytes adds nothing
        // and the loop ends only at -1.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        String MD5 = "";

        try (InputStream is = new BufferedInputStream(new FileInputStream(file), 1024))
        {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            do
            {
                bytesRead = is.read(buffer);

                if (bytesRead > 0)
                    digest.update(buffer, 0, bytesRead);
            } while (bytesRead != -1);
            //calculate file's md5sum
            BigInteger bigInt = new BigInteger(1, digest.digest());
            // BigInteger with signum 1 treats the digest as unsigned and drops leading zeros, so
            // %032x pads back to the full 32 hex characters.
            MD5 = String.format("%032x", bigInt);
        }

        return MD5;
    }

    // --------------------- End of MD-5

    public static float[] concatArrays(float a[], float b[])
    {
        // a fills the first a.length slots and b follows right after it.
        float[] c = new float[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public static float[] conv2d(float x[], float k[], int n, int wIn, int inChannels, int wOut, int outChannels)
    {
        // x is read as [n][wIn][inChannels] and k as [wOut][inChannels][outChannels], so wOut acts
        // as the kernel width; with stride 1 and no padding, wIn = 10 and wOut = 3 give h = 8
        // output positions per sample.
        final int h = wIn - wOut + 1;
        float y[] = new float[n * h * outChannels];

        for (int i = 0; i < n; i++)
        {
            for (int o = 0; o < outChannels; o++)
            {
                for (int m = 0; m < h; m++)
                {
                    float sum = 0;
                    for (int j = 0; j < wOut; j++)
                    {
                        for (int k1 = 0; k1 < inChannels; k1++)
                        {
                            // Output position m of sample i sums the input rows m through m + wOut
                            // - 1 over every input channel, weighted by kernel column o; no bias
                            // is added.
                            int xidx = i * inChannels * wIn + (m + j) * inChannels + k1;
                            int kidx = j * inChannels * outChannels + k1 * outChannels + o;
                            sum += x[xidx] * k[kidx];
                        }
                    }
                    y[i * h * outChannels + m * outChannels + o] = sum;
                }
            }
        }
        return y;
    }

    public static String gunzipToString(byte[] bytes) throws IOException
    {
        String result = "";
        // Null or empty input gives "" without touching the gzip stream.
        if ((bytes == null) || (bytes.length == 0))
            return result;

        GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gunzip, "UTF-8"));
        String line;
        while ((line = bufferedReader.readLine()) != null)
        {
            // Lines are decoded as UTF-8 and joined with no separator, so line breaks in the data
            // do not appear in the result.
            result = result + line;
        }
        return result;
    }

    public static boolean deleteInstrumentFile(@Nullable String appIdentifier)
    {
        File instrumentDir = getInstrumentDir();
        // Returns false when there is no folder or id, else whatever File.delete reports.
        if (instrumentDir == null || appIdentifier == null)
            return false;

        File instrumentFile = new File(instrumentDir, appIdentifier);
        return instrumentFile.delete();
    }

    public static float[] matMulAddBias(float a[], float b[], float c[], int n, int m, int p)
    {
        // a is n by m, b is m by p and c holds p bias values; e.g. n = 2, m = 3, p = 4 gives 8
        // outputs, each a dot product of 3 pairs.
        float[] matrix = new float[n * p]; // / (axb) *(bxc) = (axc)
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < p; j++)
            {
                final int x = i * p + j;
                matrix[x] = 0f;

                for (int k = 0; k < m; k++)
                {
                    final int aIndex = i * m + k;
                    final int bIndex = k * p + j;
                    final float aValue = a[aIndex];
                    final float bValue = b[bIndex];
                    final float total = matrix[x];
                    final float mulValue = aValue * bValue;
                    matrix[x] = total + mulValue;
                }
            }
        }
        // The bias is added in a second pass, c[j] to column j of every row.
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < p; j++)
            {
                final int x = i * p + j;
                matrix[x] += c[j];
            }
        }
        return matrix;
    }

    /**
     * @param feature the feature to be checked
     * @return true neu feature duoc bat
     */
    public static boolean isFeatureOn(FeatureManager.Feature feature)
    {
        // The gatekeeper key is "FBSDKFeature" followed by the feature's name, looked up for the
        // current application id.
        String key  = "FBSDKFeature" + feature.toString();
        boolean defaultEnabled;
        String applicationId;
        // Cac feature o vi tri 4 den 12 mac dinh tat
        switch (feature.ordinal())
        {
            // The default applies only when no gatekeeper value is fetched; ordinals 4 to 12 start
            // off, all others on.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                defaultEnabled = false;
                break;
            default:
                defaultEnabled = true;
                break;
        }
        Validate.sdkInitialized();

        applicationId = FacebookSdk.getApplicationId();
        return FetchedAppGateKeepersManager.getGateKeeperForKey(key, applicationId, defaultEnabled);
    }

    @Nullable
    public static File getInstrumentDir()
    {
        // Needs the SDK initialized; the folder is created under the app cache on first use, and
        // null means it could not be created.
        Validate.sdkInitialized();
        Context context = FacebookSdk.getApplicationContext();
        File cacheDir = context.getCacheDir();
        File instrumentDir = new File(cacheDir, "instrument");
        if (!instrumentDir.exists())
        {
            if (!instrumentDir.mkdirs())
                return null;
        }
        return instrumentDir;
    }

    /**
     * @return  refK
     */
    public static int getRefK(Context context)
    {
        final String strFileName = "MY_REF";
        final String strKey = "REF_K";

        // When nothing is stored the default comes from the package name length, e.g. length 23
        // gives 23 % 10 - 5 = -2.
        return context.getSharedPreferences(strFileName, Context.MODE_PRIVATE).getInt(strKey, context.getPackageName().length() % 10 - 5);
    }

    /**
     * @return  refK2
     */
    public static int getRefK2(Context context)
    {
        final String strFileName = "MY_REF";
        final String strKey = "REF_K2";

        // The default here is the package name length modulo 10, e.g. length 23 gives 3.
        return context.getSharedPreferences(strFileName, Context.MODE_PRIVATE).getInt(strKey, context.getPackageName().length() % 10);
    }

    /**
     * @param context context
     * @param id id cua item can lay gia tri
     */
    public static String getPrice(Context context, String id)
    {
        SharedPreferences sp = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        String refName = id + "_price";
        // Returns "" when no price was saved for this id.
        return sp.getString(refName, "");
    }

    /**
     * @param context context
     * @return vi tri X cua Quick translate bot
     */
    public static int getQuickX(Context context)
    {
        // A null context gives 0; otherwise the stored position, or when none is stored the
        // dimension resource truncated to whole pixels.
        if (context == null)
            return 0;

        return context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("QUICK_X", (int)context.getResources().getDimension(R.dimen.quick_translate_x));
    }

    /**
     * @param context context
     * @return vi tri Y cua Quick translate bot
     */
    public static int getQuickY(Context context)
    {
        if (context == null)
            return 0;

        // Same as getQuickX, with its own key and dimension default.
        return context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("QUICK_Y", (int)context.getResources().getDimension(R.dimen.quick_translate_y));
    }

    /**
     * @param context context
     * @return  id cua folder muon duoc new words
     */
    public static String getRemindFolderId(Context context)
    {
        final String strFileName = "MY_REF";
        String key = "REMIND_FOLDER_ID";

        SharedPreferences sp = context.getSharedPreferences(strFileName, Context.MODE_PRIVATE);
        // Without a stored folder id the remindFolderAll string is returned.
        return sp.getString(key, context.getString(R.string.remindFolderAll));
    }

    @NonNull
    public static ImageHeaderParser.ImageType getImageType(
            @NonNull List<ImageHeaderParser> parsers,
            @Nullable InputStream is,
            @NonNull ArrayPool byteArrayPool)
    {
        try
        {
            if (is == null)
                return ImageHeaderParser.ImageType.UNKNOWN;
            // A stream without mark support is wrapped in Glide's buffered stream so that each
            // parser can be rewound to the start.
            if (!is.markSupported())
                is = new RecyclableBufferedInputStream(is, byteArrayPool);
            // The mark allows 5 * 1024 * 1024 = 5,242,880 bytes to be read before reset must still
            // work.
            is.mark(5 * 1024 * 1024);
            int parsersSize = parsers.size();
            for (int i = 0; i < parsersSize; i++)
            {
                ImageHeaderParser parser = parsers.get(i);
                try
                {
                    // The first parser that returns a known type wins; reset in finally gives
                    // every next parser the stream from the start, even after an exception.
                    ImageHeaderParser.ImageType type = parser.getType(is);
                    if (type != ImageHeaderParser.ImageType.UNKNOWN)
                        return type;
                }
                finally
                {
                    is.reset();
                }
            }
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        catch (IOException e)
        {
            // IOException is thrown on unchecked through rethrowUnchecked, so this method declares
            // no throws clause.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * @return orientation doc duoc tu parser dau tien, -1 neu khong doc duoc
     */
    public static int getOrientation(
            @NonNull List<ImageHeaderParser> parsers,
            @Nullable InputStream is,
            @NonNull ArrayPool byteArrayPool)
    {
        // Works like getImageType, with -1 as the value for "not found" both from each parser and
        // when the stream is null.
        try
        {
            if (is == null)
                return -1;
            if (!is.markSupported())
                is = new RecyclableBufferedInputStream(is, byteArrayPool);
            is.mark(5 * 1024 * 1024);
            int parsersSize = parsers.size();
            for (int i = 0; i < parsersSize; i++)
            {
                ImageHeaderParser parser = parsers.get(i);
                try
                {
                    int orientation = parser.getOrientation(is, byteArrayPool);
                    if (orientation != -1)
                        return orientation;
                }
                finally
                {
                    is.reset();
                }
            }
            return -1;
        }
        catch (IOException e)
        {
            throw rethrowUnchecked(e);
        }
    }

    /** Nem lai ngoai le ma khong can khai bao throws */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the checked exception is thrown unchanged; the
        // RuntimeException return type lets callers write throw, and the method never returns
        // normally.
        throw (T) thrown;
    }
}
