/*
 * Collects static helpers: jsoup HTML parsing, audio playback through one shared MediaPlayer,
 * alert dialogs, image picking and Glide loading, HTTP translation, zip extraction, preference
 * storage and error logging to the Firebase Realtime Database. The audio methods share the static
 * mediaPlayer field and serialize on the same string-literal lock, so prepareAudio and
 * prepareAudioAsync reset and replace that one player in turn. Each translation method builds a
 * request URL and hands it to fetchTranslation, which fetches the JSON reply and flattens it.
 * Failures in unzipFile go through logUnexpected to uploadLog, which splits a message into
 * numbered lines under version, category and date keys. pickShuffledWords merges stored progress
 * from a local word database before choosing game words.
 */
package app.chat;

import app.chat.util.ClickListenerForwarder;
import app.dictionary.helper.DialogDismissListener;
import app.chat.util.MessageDialogListener;
import app.chat.util.PreparedListener;
import app.chat.util.PreparedStarter;
import app.chat.util.AdFlags;
import app.chat.util.FirebaseWriteListener;
import app.chat.net.AppSettings;
import app.chat2.LibDatabase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.elvetra.libs.entry.WordEntryBase;
import com.tidee.ironservice.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

/**
 * All members are static, and the class holds no state apart from the shared mediaPlayer.
 */
public final class AppUtils {
	/**
	 * Single player used by initPlayer, prepareAudio and prepareAudioAsync, which read and replace
	 * it only while holding the "MediaplayerManagerDic" literal lock; it may be null between calls
	 * and must be rechecked.
	 */
	public static MediaPlayer mediaPlayer;

	/**
	 * Parses a full document with jsoup, which builds html, head and body elements around the
	 * input even when it is a bare fragment.
	 */
	public static org.jsoup.nodes.Document parseHtml(String html) {
		return Jsoup.parse(html);
	}

	public static java.util.List<org.jsoup.nodes.Node> parseHtmlFragment(String fragment, Element context, String baseUri) {
		// context may be null
		return Parser.parseFragment(fragment, context, baseUri);
	}
	/**
	 * Parses as long so that out-of-range values are clamped rather than rejected: "5000000000"
	 * gives Integer.MAX_VALUE, "-7" gives 0, and "abc" or null give defaultValue.
	 */
	public static int parseIntOrDefault(String healthHeaderString, int defaultValue) {
		int value;
		try {
			long parsed = Long.parseLong(healthHeaderString);
			if (parsed > Integer.MAX_VALUE) {
				value = Integer.MAX_VALUE;
			} else if (parsed < 0L) {
				value = 0;
			} else {
				value = (int) parsed;
			}
		} catch (NumberFormatException e) {
			value = defaultValue;
		}
		return value;
	}
	/**
	 * True for any method hasRequestBody accepts, plus OPTIONS, DELETE, PROPFIND, MKCOL and LOCK;
	 * matching is case-sensitive, so "post" is false, and a null method throws.
	 */
	public static boolean isExtendedHttpMethod(String method) {
			return  hasRequestBody(method) || method.equals("OPTIONS") || method.equals("DELETE")
					|| method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
	}
	/**
	 * Loads audiouri into the shared player on the calling thread and returns true when a player
	 * exists afterwards, even if prepare failed; an empty URI returns false without touching the
	 * player.
	 */
	public static boolean prepareAudio(Context context, String audiouri) {
		if (audiouri.equals(""))
			return false;
		// Ensures a player exists before the lock below is taken, so the reset branch normally
		// runs.
		initPlayer();
		// Locks on an interned string literal, so every method that uses the same literal shares
		// one monitor.
		synchronized ("MediaplayerManagerDic") {
			if (AppUtils.mediaPlayer != null) {
				try {
					// reset returns a used player to the idle state, which setDataSource requires.
					AppUtils.mediaPlayer.reset();
					AppUtils.mediaPlayer.setDataSource(audiouri);
				} catch (Exception exception3) {
					// A player that failed to take the source is released and dropped, so the
					// create fallback below can try the URI as a Uri.
					AppUtils.mediaPlayer.release();
					AppUtils.mediaPlayer = null;
					exception3.toString();
				}
			}

			if (AppUtils.mediaPlayer == null) {
				try {
					AppUtils.mediaPlayer = MediaPlayer.create(context, Uri.parse(audiouri));
				} catch (Exception exception) {
					exception.toString();
				}
			}
			if (AppUtils.mediaPlayer != null) {
				// Playback speed applies only from API 23, where PlaybackParams exists; older
				// devices play at normal speed.
				float rate = AppSettings.getPlaybackSpeed(context);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
				}
				mediaPlayer.setOnPreparedListener(new PreparedListener());
				// take time
				try {
					// Blocks until the source is ready; errors are ignored and the method still
					// reports true.
					AppUtils.mediaPlayer.prepare();
				} catch (Exception e) {
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Preparation still runs on the calling thread. The handler gets message 1 when the URI is
	 * empty or no player could be built; otherwise it is passed to PreparedStarter along with the
	 * context.
	 */
	public static void prepareAudioAsync(Context baseActivityCtx, String audiouri, Handler handler)
	{
		if(audiouri.equals("")){
			handler.sendEmptyMessage(1);
			return;
		}

		synchronized ("MediaplayerManagerDic") {
			if (AppUtils.mediaPlayer != null) {
				try {
					// Only reset is tried here; setDataSource comes after the null check, so a
					// brand-new player goes through the same path.
					AppUtils.mediaPlayer.reset();
				} catch (Exception exception3) {
					AppUtils.mediaPlayer.release();
					AppUtils.mediaPlayer = null;
					exception3.toString();
				}
			}
			// Reached on the first call or after a failed reset dropped the player.
			if (AppUtils.mediaPlayer == null)
				AppUtils.mediaPlayer = new MediaPlayer();
			try {
				AppUtils.mediaPlayer.setDataSource(audiouri);
			} catch (Exception exception2) {
				// Releasing and nulling lets the MediaPlayer.create fallback try the same URI.
				AppUtils.mediaPlayer.release();
				AppUtils.mediaPlayer = null;
				exception2.toString();
			}
			if (AppUtils.mediaPlayer == null) {
				try {
					AppUtils.mediaPlayer = MediaPlayer.create(baseActivityCtx, Uri.parse(audiouri));
				} catch (Exception exception) {
					exception.toString();
					AppUtils.mediaPlayer = null;
				}
			}

			if (AppUtils.mediaPlayer != null) {
				mediaPlayer.setOnPreparedListener(new PreparedStarter(handler, baseActivityCtx));
				try {
					AppUtils.mediaPlayer.prepare();

				} catch (Exception e) {
					// drop a broken, almost empty audio file
					File file = new File(audiouri);
					// The threshold is 250 bytes; no message is sent to the handler on this path.
					if (file.length() < 250)
						file.delete();
				}
			}
			else
				handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Returns a value in [min, max), because nextDouble yields [0, 1): min 2, max 4 and a draw of
	 * 0.5 give 3.0.
	 */
	public static double randomDoubleInRange(double min, double max){
		Random r = new Random();
		return min + (max - min) * r.nextDouble();
	}
	/**
	 * Scales Math.random over max - min + 1 slots: with min 3 and max 5 the raw value lies in [3,
	 * 6) and truncates to 3, 4 or 5.
	 */
	public static int randomIntInRange(int min, int max) {
		int randomNum = (int) ((Math.random() * ((max - min) + 1)) + min);
		// The clamps matter for negative ranges, because the cast truncates toward zero: min -5
		// and max -3 can produce -2.4, which becomes -2 and is pulled back to -3.
		if (randomNum > max) return max;
		if (randomNum < min)return min;
		return randomNum;
	}

	/**
	 * Maps the characters that Realtime Database keys reject: dots become commas, # is dropped, $
	 * becomes *, and brackets become parentheses, then the ends are trimmed. For example,
	 * "a.b#c$[d] " becomes "a,bc*(d)".
	 */
	public static String toFirebaseKey(String key) {
		return key.replace(".", ",")
				.replace("#", "")
				.replace("$", "*")
				.replace("[", "(")
				.replace("]", ")")
				.trim();
	}
	/**
	 * Returns only the encoded path and query, without scheme or host: a URL for /a/b?x=1 yields
	 * "/a/b?x=1", and one with no query yields "/a/b".
	 */
	public static String urlWithQuery(HttpUrl url) {
		String url_ = url.encodedPath();

		String query = url.encodedQuery();
		if (query != null) {
			return url_ + '?' + query;
		} else {
			return url_;
		}
	}
	/**
	 * Exact, case-sensitive match on five method names; isExtendedHttpMethod builds on this set.
	 */
	public static boolean hasRequestBody(String method) {
		return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
	}

	/**
	 * Writes to the default shared preferences; apply updates the in-memory values at once and
	 * writes to disk in the background.
	 */
	public static void saveBoolean(Context context, String key, boolean value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	/**
	 * Serializes obj with Gson into the default shared preferences under the given key;
	 * loadJsonPref reads it back.
	 */
	public static void saveObject(Context context, String strSharePrefDisplayName, Object obj)
	{
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(strSharePrefDisplayName, json);
		editor.apply();
	}
	/**
	 * Shows an OK-only dialog titled with the app name and using a string resource as its message.
	 * A null context or a finishing Activity skips the dialog, and failures in show are swallowed.
	 */
	public static void showResourceDialog(int res, Context context) {
		if (context == null)
			return;
		if (context instanceof Activity && ((Activity)context).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(res);
	    builder.setPositiveButton(context.getResources().getString(R.string.btnOK),
	    		new DialogDismissListener());
	    try{
			builder.show();
		}catch (Exception e){
		}

	}
	/**
	 * Same as showResourceDialog, but the OK button goes to MessageDialogListener with the handler
	 * instead of DialogDismissListener.
	 */
	public static void showResourceDialogThen(int res, Context context, Handler handler) {
		if (context == null)
			return;
		if (context instanceof Activity && ((Activity)context).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(res);
		builder.setPositiveButton(context.getResources().getString(R.string.btnOK),
				new MessageDialogListener( handler));
		try{
			builder.show();
		}catch (Exception e){
		}

	}

	/**
	 * Same checks and layout as showResourceDialog, with literal text as the message.
	 */
	public static void showTextDialog(String text, Context context) {
		if (context == null)
			return;
		if (context instanceof Activity && ((Activity)context).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(text);
	    builder.setPositiveButton(context.getResources().getString(R.string.btnOK),
	    		new DialogDismissListener());
	    try{
			builder.show();
		}catch (Exception e){
		}

	}
	/**
	 * Literal-text counterpart of showResourceDialogThen, which hands the OK click to
	 * MessageDialogListener with the handler.
	 */
	public static void showTextDialogThen(String text, Context context, Handler handler) {

		if (context == null)
			return;
		if (context instanceof Activity && ((Activity)context).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(text);
		builder.setPositiveButton(context.getResources().getString(R.string.btnOK),
				new MessageDialogListener( handler));
		try{
			builder.show();
		}catch (Exception e){
		}
	}
	/**
	 * Unlike the other dialog helpers, context must be a non-null Activity, since it is cast
	 * before any check. A null or empty title or message is left out of the dialog.
	 */
	public static void showTitleMessageDialog(String title, String message, Context context) {

		if(((Activity)context).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null && !title.equals(""))
			builder.setTitle(title);

		if (message != null && !message.equals(""))
			builder.setMessage(message);

		builder.setPositiveButton(context.getResources().getString(R.string.btnOK),
				new DialogDismissListener());
		try{
			builder.show();
		}catch (Exception e){

		}
	}
	/**
	 * Uses a fixed error title and out-of-memory message; the OK click is forwarded through
	 * ClickListenerForwarder to the given View listener.
	 */
	public static void showMemoryErrorDialog(Context context, View.OnClickListener listener) {
		if (context == null)
			return;
		if (context instanceof Activity && ((Activity)context).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.error_title);
		builder.setMessage(R.string.error_not_enough_memory);
		builder.setPositiveButton(context.getResources().getString(R.string.btnOK),
				new ClickListenerForwarder(listener));
		try{
			builder.show();
		}catch (Exception e){
		}
	}
	/**
	 * Returns the index of the first character at or after start that occurs in subStr, or
	 * text.length() if none does: text "ab;c", start 0 and subStr ";," give 2. A start at or past
	 * the end is returned unchanged.
	 */
	public static int skipUntilAnyOf(String text, int start, String subStr){
		while (start < text.length()) {
			if (subStr.indexOf(text.charAt(start)) != -1) {
				break;
			}
			start++;
		}
		return start;
	}
	/**
	 * Opens a chooser of camera and gallery apps; the result arrives in the activity's
	 * onActivityResult with request code 200.
	 */
	public static void startImagePicker(@NonNull Activity activity) {


		final String title = activity.getString(R.string.pick_image_intent_chooser_title);
		List<Intent> allIntents = new ArrayList<>();
		PackageManager packageManager = activity.getPackageManager();

		// Camera apps are offered only when needsCameraPermission is false.
		if (!needsCameraPermission(activity)) {
			List<Intent> cameraIntents = new ArrayList<>();
			Uri pickImageResultUri = getPickImageUri(activity);
			// Camera.
			final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
			for (ResolveInfo res : listCam) {
				final Intent intent = new Intent(captureIntent);
				intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				intent.setPackage(res.activityInfo.packageName);
				// Each camera intent writes its photo to the external-cache file from
				// getPickImageUri when that location exists.
				if (pickImageResultUri != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, pickImageResultUri);
				}
				cameraIntents.add(intent);
			}

			allIntents.addAll(cameraIntents);
		}

		// Passing withOtherApps as false drops the system documents activity from the gallery
		// list.
		List<Intent> galleryIntents = queryImageIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
		if (galleryIntents.size() == 0) {
			// if no intents found for get-content try pick intent action.
			galleryIntents = queryImageIntents(packageManager, Intent.ACTION_PICK, false);
		}
		allIntents.addAll(galleryIntents);

		Intent target;
		// The last intent becomes the chooser's main target and is removed, so it is not listed
		// twice among EXTRA_INITIAL_INTENTS. With no intents at all, an empty Intent is used.
		if (allIntents.isEmpty()) {
			target = new Intent();
		} else {
			target = allIntents.get(allIntents.size() - 1);
			allIntents.remove(allIntents.size() - 1);
		}

		// Create a chooser from the main  intent
		Intent chooserIntent = Intent.createChooser(target, title);

		// Add all other intents
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

		activity.startActivityForResult(chooserIntent, 200);
	}
	/**
	 * Reads the URL template from a string resource, passes it through base64Decode, then fills it
	 * in this order: source language, target language, URL-encoded text. The template must have
	 * three %s slots in that order.
	 */
	public static String translateWithApi(String text, String source_lang, String target_lang, Context ctx) {
		try {
			text = URLEncoder.encode(text, "UTF-8");
		} catch (Exception ex) {
		}
		String url = app.chat.util.AppUtils.base64Decode(ctx.getString(R.string.g_api));
		url = String.format(url, source_lang, target_lang, text);
		return fetchTranslation(url);
	}
	/**
	 * Same flow as translateWithApi with a different resource template, except that a null text
	 * returns "" instead of being encoded.
	 */
	public static String translateWithTranslator(String text, String source_lang, String target_lang, Context ctx) {
		if (text == null)
			return "";

		try {
			text = URLEncoder.encode(text, "UTF-8");
		} catch (Exception ex) {
		}

		String url = app.chat.util.AppUtils.base64Decode(ctx.getString(R.string.g_tran));
		url = String.format(url, source_lang, target_lang, text);

		return fetchTranslation(url);
	}
	/**
	 * Uses a fixed template; a null text returns null here, unlike translateWithTranslator, so
	 * callers must handle both null and "".
	 */
	public static String translateWithDictionary(String text, String source_lang, String target_lang) {
		if (text == null)
			return null;
		try {
			text = URLEncoder.encode(text, "UTF-8");
		} catch (Exception ex) {
		}

		String url = "https://clients4.google.com/translate_a/t?&client=dict-chrome-ex&sl=%s&tl=%s&tbb=1&q=%s";
		url = String.format(url, source_lang, target_lang, text);
		return fetchTranslation(url);
	}
	/**
	 * Extracts zipFile into des_dir and returns "" on success or an error text on failure. A
	 * non-empty error gets the zip path and size added, plus extra when extra is not empty, and is
	 * logged via logUnexpected. extra must not be null.
	 */
	public static String unzipFile(String zipFile, String des_dir, Context context, String extra) {

		String err = "";
		FileInputStream fis;
		byte[] buffer = new byte[4096];
		int count;
		int dir_count = 0;
		int file_count = 0;

		try {
			fis = new FileInputStream(zipFile);
		} catch (Exception e) {
			err = e.toString();
			return err;
		}
		
		// A blank destination counts as an error, but the input stream is still closed below.
		if (des_dir == null || des_dir.trim().length() == 0) {
			err="Null DIR unzip";
		}else {
			File des_folder = new File(des_dir);
			
			boolean can_proceed = true;
			// create the des_folder if not existing
			if (!des_folder.exists()) {
				if (!des_folder.mkdirs()) {
					err = new StringBuilder()
							.append("Failed to create des_dir\n")
							.append(des_folder.getAbsolutePath())
							.toString();
					can_proceed = false;
				}
			}
			if (can_proceed) {
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));               
				ZipEntry ze = null;                 
				try {
					// every entry must stay inside the destination folder
					String des_root = des_folder.getCanonicalPath() + File.separator;
					while (true) {
						ze = zis.getNextEntry();
						if (ze == null)
							break;
						if (ze.isDirectory()) {
							File folder = new File(des_dir, ze.getName());
							// Appending a separator before the prefix test stops a sibling such as
							// /out2 from matching the root /out. An entry like ../x resolves
							// outside the root and aborts the whole extraction through the outer
							// catch.
							if (!(folder.getCanonicalPath() + File.separator).startsWith(des_root)) {
								throw new IOException("Zip entry outside of target dir: " + ze.getName());
							}
							if (!folder.exists()  && !folder.mkdirs()) {
	                             logUnexpected("Decompress",
												 "Failed to create folder\n"  + folder.getAbsolutePath(),
												 context);
							}
							dir_count++;
						} else {
							File des_file = new File(des_dir, ze.getName());
							if (!(des_file.getCanonicalPath() + File.separator).startsWith(des_root)) {
								throw new IOException("Zip entry outside of target dir: " + ze.getName());
							}
							// create the contain folder if not existing
							if (!des_file.getParentFile().exists()) {
								// A failure to create the parent is only logged; the
								// FileOutputStream below then throws and ends the loop through the
								// outer catch.
								if(!des_file.getParentFile().mkdirs())
								{
									logUnexpected( "Decompress",
											 "Failed to create dir\n" + des_file.getParentFile().getAbsolutePath(),
													context);
								}
							}

							// An existing file is deleted and recreated so the entry replaces it;
							// an unwritable one is logged and waits two seconds first.
							if(des_file.exists())
							{
								if(!des_file.canWrite()) {
									logUnexpected("Decompress",
											 "Can not write file\n" +  des_file.getAbsolutePath(),
											 context);
									app.chat.util.AppUtils.sleepQuietly(2000);
								}

								if(!des_file.delete()) {
									logUnexpected("Decompress",
											 "Can not delete file\n" +  des_file.getAbsolutePath(),
											 context);
								}

							}
							if (!des_file.exists()) {
								if (!des_file.createNewFile()) {
	                                logUnexpected( "Decompress",
	                                         "Failed to create file\n" + des_file.getAbsolutePath(),
	                                        context);
	                            }
							}
							
							// Copies each entry in 4096-byte chunks until read returns -1 at the
							// end of the current entry.
							FileOutputStream fos = new FileOutputStream(des_file);
							
							try{
								while ((count = zis.read(buffer)) != -1) {
									fos.write(buffer, 0, count);       
								}									
							}catch(IOException e)
							{
								// A read error is recorded, but extraction moves on to the next
								// entry, so a later error can replace this text.
								err = e.toString();
							}						            
							fos.flush();
							fos.close();                
							zis.closeEntry();
							file_count++;
						}
	                 }
					zis.close();
					// An archive with only directories, or with no entries, counts as a failure,
					// and the message reports how many directories were seen.
					if(file_count==0)
					{
						err = "Unzip fail no entry detected dirCount = " + dir_count  ;
					}
				} catch (Exception xe)
				{
					err = xe.toString();
				}

			}
		}

		try {
			fis.close();
		} catch (IOException e) {
			err = e.toString();
		}


		// Builds the report from the error, the zip path, and '#' followed by the zip's byte
		// length, each on its own line.
		if (err != null && !err.equals("") ) {
			err = new StringBuilder()
					.append("unzip error: ")
					.append(err)
					.append("\n")
			.append(zipFile)
			.append("\n")
			.append("#")
			.append(new File(zipFile).length())
					.toString();

			if(!extra.equals(""))
			{
				err = err + "\n" + extra;
			}

			logUnexpected("Decompress", err, context);

		}
		return err;
		
	}

	/**
	 * Appends the diagnostics from buildErrorLog to msg and uploads the result under the "EX"
	 * category; any exception from the upload is ignored.
	 */
	public static void logError(String tag, String msg, Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(msg)
				.append("\n")
				.append(app.chat.util.AppUtils.buildErrorLog("", context));
		try {
			uploadLog(context, tag, builder.toString(), "EX");
		} catch (Exception ex) {
		}

	}
	/**
	 * Runs the jsoup evaluator over root and its descendants and returns every match.
	 */
	public static Elements collectElements(Evaluator query, Element root) {
		return Collector.collect(query, root);
	}
	/**
	 * Writes text to the Realtime Database under the version name, then parent, then the sanitized
	 * child when given, then today's date, then a time-plus-device key. Each non-empty line gets
	 * its own zero-padded index: "a\n\nb" stores "01" = a and "02" = b. Nothing is sent below API
	 * 23, for empty text or for a null context.
	 */
	public static void uploadLog(Context context, String child, String text, String parent) {
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
			return;
		if (text == null || text.equals("") || context == null)
			return;

		// Callers that are Activities get their local class name prepended as the first line.
		if (context instanceof  Activity) {
			text = new StringBuilder()
					.append(((Activity) context).getLocalClassName())
					.append("\n")
					.append(text)
					.toString();
		}
		// Dots are stripped from the version name, so "2.1.5" becomes the root key "215".
		DatabaseReference myRef = FirebaseDatabase.getInstance()
				.getReference(app.chat.util.AppUtils.getAppVersionName(context).replace(".", ""))
				.child(parent);
		if (child != null && !child.equals("")) {
			child = toFirebaseKey(child);
			myRef = myRef.child(child);
		}


		String[] parts = text.split("\n");
		int index = 0;
		String dated = app.chat.util.AppUtils.getTodayDate();
		// The millisecond timestamp plus device name gives each call its own node, unless two
		// calls land in the same millisecond on the same device.
		String time = toFirebaseKey(new SimpleDateFormat("HH:mm:ss SSS ", Locale.US).format(new Date()) + app.chat.util.AppUtils.getDeviceName());

		for (String msg : parts) {
			if (msg.equals(""))
				continue;
			index++;

			child = String.format(Locale.US, "%02d", index);
			myRef.child(dated)
					.child(time)
					.child(child)
					.setValue(msg, new FirebaseWriteListener());
		}
	}
	public static  int dpToPx(float dp, Resources resources) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}
	/**
	 * Uses the same path layout as uploadLog, except that subparent replaces the time key and
	 * there is no API-level check. With a fixed subparent, a second call on the same day writes to
	 * the same numbered keys, and setValue replaces the earlier lines.
	 */
	public static void uploadLogCategory(Context context, String child, String text, String parent,
								  String subparent) {

		if (text == null || text.equals("") || context == null)
			return;

		if (context instanceof  Activity) {
			text = new StringBuilder()
					.append(((Activity) context).getLocalClassName())
					.append("\n")
					.append(text)
					.toString();
		}
		DatabaseReference myRef = FirebaseDatabase.getInstance()
				.getReference(app.chat.util.AppUtils.getAppVersionName(context).replace(".", ""))
				.child(parent);
		if (child != null && !child.equals("")) {
			child = toFirebaseKey(child);
			myRef = myRef.child(child);
		}

		String[] parts = text.split("\n");
		int index = 0;
		String dated = app.chat.util.AppUtils.getTodayDate();


		for (String msg : parts) {
			if (msg.equals(""))
				continue;
			index++;

			child = String.format(Locale.US, "%02d", index);
			myRef.child(dated)
					.child(subparent)
					.child(child)
					.setValue(msg, new FirebaseWriteListener());
		}
	}

	/**
	 * Returns up to maxSlot words for a game. When the SHUFFLE_GAME flag in the MY_REF preferences
	 * is on (the default), each word first takes its stored counts from the word table, or is
	 * inserted there, and is then sorted by getNum_delta. Otherwise the first maxSlot words are
	 * returned in order. The shuffle branch modifies words in place.
	 */
	public static ArrayList pickShuffledWords(Context context , ArrayList words, int maxSlot) {
		if (context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getBoolean("SHUFFLE_GAME", true)) {
			ArrayList<WordEntryBase> best = new ArrayList<>();
			ArrayList<WordEntryBase> other = new ArrayList<>();

			LibDatabase librarydb = new LibDatabase(context);
			for (int i = 0; i < words.size(); i++) {
				WordEntryBase item = (WordEntryBase) words.get(i);
				int cateId = item.getCate_id();
				int lessonId = item.getLesson_id();
				String word = item.getWord();
				// stored progress of this word, the last matching row
				WordEntryBase database = null;
				synchronized ("LibDB") {
					if (librarydb.database != null) {
						try {
							// The lookup key is category, lesson and word text together.
							String[] args = {"" + cateId, "" + lessonId, word};
							Cursor cursor = librarydb.database.rawQuery("select * from word_tbl where cate_id=? AND lesson_id=? AND name=? ",
									args);
							if (cursor != null && cursor.moveToFirst()) {
								do {
									database = new WordEntryBase();
									int columnIndex = cursor.getColumnIndex("lesson_id");
									if (columnIndex >= 0)
										database.setLesson_id(cursor.getInt(columnIndex));
									columnIndex = cursor.getColumnIndex("cate_id");
									if (columnIndex >= 0)
										database.setCate_id(cursor.getInt(columnIndex));
									columnIndex = cursor.getColumnIndex("name");
									if (columnIndex >= 0)
										database.setWord(cursor.getString(columnIndex));
									columnIndex = cursor.getColumnIndex("local");
									if (columnIndex >= 0)
										database.setMean(cursor.getString(columnIndex));
									columnIndex = cursor.getColumnIndex("pro");
									if (columnIndex >= 0)
										database.setPro(cursor.getString(columnIndex));
									columnIndex = cursor.getColumnIndex("mp3");
									if (columnIndex >= 0)
										database.setMp3(cursor.getString(columnIndex));
									columnIndex = cursor.getColumnIndex("star");
									if (columnIndex >= 0)
										database.setStar(cursor.getInt(columnIndex));
									columnIndex = cursor.getColumnIndex("num_correct");
									if (columnIndex >= 0)
										database.setNum_correct(cursor.getInt(columnIndex));
									columnIndex = cursor.getColumnIndex("num_incorrect");
									if (columnIndex >= 0)
										database.setNum_incorrect(cursor.getInt(columnIndex));
								} while (cursor.moveToNext());
							}
							if (cursor != null)
								cursor.close();
						} catch (Exception e) {
							logError("LibDB", "getAllGameSpeakEntry\n" + e.toString(), librarydb.context);
						}
					}
				}
				// Only the correct count, incorrect count and star are copied back; a word with no
				// row is inserted as it stands.
				if (database != null) {
					item.setNum_correct(database.getNum_correct());
					item.setNum_incorrect(database.getNum_incorrect());
					item.setStar(database.getStar());
				} else
					librarydb.insertWord(item);
				// Words with delta above 0 and below 2 go to best, and those at 2 or more go to
				// other; both are removed from words, with i stepped back. Words with delta 0 or
				// less stay in words. The scan stops once best holds maxSlot items, leaving later
				// words unchecked in words.
				if (item.getNum_delta() > 0 && item.getNum_delta() < 2) {
					best.add(item);
					words.remove(i);
					i--;
				}
				if (item.getNum_delta() >= 2) {
					other.add(item);
					words.remove(i);
					i--;
				}
				if (best.size() >= maxSlot)
					break;;
			}
			librarydb.closeDatabase();

			Collections.shuffle(best);
			// The words that remain, both low-delta and unscanned, fill the gap in random order.
			if (best.size() < maxSlot) {
				Collections.shuffle(words);
				for (int i = 0; i < words.size(); i++) {
					if (best.size() >= maxSlot)
						break;
					best.add((WordEntryBase) words.get(i));
				}
			}

			// best is still empty only when no word fell in the first band and words ended up
			// empty. The selection then falls back to other: delta above 2 and below 4 first, then
			// whatever is left in other (delta exactly 2 and unscanned items), then delta 4 or
			// more.
			if (best.size() == 0) {
				best = new ArrayList<>();
				ArrayList<WordEntryBase> rest = new ArrayList<>();
				for (int i = 0; i < other.size(); i++) {
					WordEntryBase item = other.get(i);
					if (item.getNum_delta() > 2 && item.getNum_delta() < 4) {
						best.add(item);
						other.remove(i);
						i--;
					}
					if (item.getNum_delta() >= 4) {
						rest.add(item);
						other.remove(i);
						i--;
					}
					if (best.size() >= maxSlot)
						break;
				}
				Collections.shuffle(best);
				if (best.size() < maxSlot) {
					Collections.shuffle(other);
					for (int i = 0; i < other.size(); i++) {
						if (best.size() >= maxSlot)
							break;
						best.add(other.get(i));
					}
				}
				if (best.size() < maxSlot) {
					Collections.shuffle(rest);
					for (int i = 0; i < rest.size(); i++) {
						if (best.size() >= maxSlot)
							break;
						best.add(rest.get(i));
					}
				}
				return best;
			} else {
				// Otherwise only other fills the remaining slots, in random order.
				if (best.size() < maxSlot) {
					Collections.shuffle(other);
					for (int i = 0; i < other.size(); i++) {
						if (best.size() >= maxSlot)
							break;
						best.add(other.get(i));
					}
				}
			}
			return best;
		} else {
			// When there are fewer words than maxSlot, the caller's own list is returned;
			// otherwise a new list holding the first maxSlot words.
			ArrayList sliced = null;
			if (words.size() < maxSlot)
				sliced = words;
			else
				sliced = new ArrayList<>(words.subList(0, maxSlot));

			return sliced;
		}
	}
	/**
	 * Like logError, but uses the "Unexpected" category and does not catch exceptions from the
	 * upload.
	 */
	public static void logUnexpected(String tag, String error, Context context)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(error)
				.append("\n")
				.append(app.chat.util.AppUtils.buildErrorLog("", context));

		uploadLog(context, tag, builder.toString(), "Unexpected");
	}
	/**
	 * Returns a file Uri for pickImageResult.jpeg in the external cache directory, or null when
	 * that directory is unavailable.
	 */
	public static Uri getPickImageUri(@NonNull Context context) {
		Uri outputFileUri = null;
		File getImage = context.getExternalCacheDir();
		if (getImage != null) {
			outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
		}
		return outputFileUri;
	}
	/**
	 * Returns the absolute path of name under external storage, creating the folder when needed,
	 * or "" if it is missing and cannot be made.
	 */
	public static String getOrCreateStorageDir(String name) {
		File myDir = new File(new StringBuilder()
				.append(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separator)
				.append(name)
				.toString());
		if(!myDir.exists() && !myDir.mkdirs())
			return "";


		return  myDir.getAbsolutePath();
	}
	public static List<Intent> queryImageIntents(@NonNull PackageManager pm, String action, boolean withOtherApps) {
		List<Intent> allIntents = new ArrayList<>();
		Intent intent;
		// Compared by reference, so only the Intent.ACTION_GET_CONTENT constant itself gets an
		// intent without data; any other action targets the external images content URI.
		if(action == Intent.ACTION_GET_CONTENT)
			intent = new Intent(action);
		else
			intent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		intent.setType("image/*");
		List<ResolveInfo> listGallery = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo res : listGallery) {
			Intent newIntent = new Intent(intent);
			newIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			newIntent.setPackage(res.activityInfo.packageName);
			allIntents.add(newIntent);
		}
		if (!withOtherApps) {

			// Only the first documents activity is removed, and the break ends iteration right
			// after the removal, which a for-each over the same list could not survive.
			for (Intent intent1 : allIntents) {
				if (intent1.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
					allIntents.remove(intent1);
					break;
				}
			}
		}
		return allIntents;
	}

	/**
	 * Returns null when the key is absent, when it holds a non-string value, or when Gson cannot
	 * parse the JSON into classType.
	 */
	public static Object loadJsonPref(Context context, String key, Class<?> classType)
	{
		Gson gson = new Gson();

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String jsonSetting = "";
		try {
			jsonSetting = sharedPref.getString(key, "");
		} catch (Exception e)
		{
			e.toString();
		}
		// An absent key yields the "" literal passed as the default, which this reference check
		// catches.
		if(jsonSetting == "")
			return null;
		try {
			return gson.fromJson(jsonSetting, classType);
		}catch (Exception xe)
		{
			return null;
		}
	}
	/**
	 * Defaults to 100 when unset; a stored value of another type returns 0.
	 */
	public static int getPlusCoins(Context context)
	{
		SharedPreferences settingDB = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			return settingDB.getInt("plus_coin", 100);
		}catch (Exception e)
		{
			e.toString();
			return 0;
		}

	}
	/**
	 * Performs a GET with AdFlags' user agent and flattens the reply into one trimmed string. A
	 * network failure returns "", and a parse failure returns whatever text was collected before
	 * it.
	 */
	public static String fetchTranslation(String url) {

		org.apache.http.client.HttpClient client;
		org.apache.http.HttpResponse response;
		String res = "";
		try {
			client = new DefaultHttpClient();
			org.apache.http.client.methods.HttpGet request = new org.apache.http.client.methods.HttpGet(url);
			request.setHeader("User-Agent", AdFlags.getUserAgent());
			response = client.execute(request);
			res = EntityUtils.toString( response.getEntity(),"UTF-8");
		} catch (Exception ex) {
			ex.toString();
			return "";
		}

		String transres = "";
		// For array replies, the first element holds one entry per sentence, and each entry is
		// followed down through first elements until an array starting with a string is found:
		// [[["Hola ","Hello "],["mundo","world"]]] yields "Hola mundo".
		if(res.startsWith("["))
		{
			try {
				JSONArray arr = new JSONArray(res);

				JSONArray sentenceArr = arr.getJSONArray(0);
				for (int i = 0; i < sentenceArr.length(); i++) {
					JSONArray phraseArr = sentenceArr.getJSONArray(i);
					while (phraseArr != null && phraseArr.length() > 0 && phraseArr.get(0) instanceof JSONArray) {
						phraseArr = phraseArr.getJSONArray(0);
					}
					if (phraseArr != null && phraseArr.length() > 0) {
						transres += phraseArr.optString(0);
					}
				}
			} catch (Exception e)
			{
				e.toString();
			}
		}else if(res.startsWith("{"))
		{
			try {
				// Object replies carry a sentences array whose trans fields are joined in order.
				JSONObject object = new JSONObject(res);
				JSONArray sentenceArr = object.getJSONArray("sentences");
				for (int i = 0; i < sentenceArr.length(); i++) {
					JSONObject phraseArr = sentenceArr.getJSONObject(i);
					transres+= phraseArr.optString("trans");
				}
			} catch (Exception e)
			{
				e.toString();
			}
		}
		transres = transres.trim();
		return transres;
	}
	/**
	 * Creates the shared player only if none exists, under the same lock as the audio methods.
	 */
	public static void initPlayer(){
		synchronized ("MediaplayerManagerDic") {
			if (AppUtils.mediaPlayer == null) {
				AppUtils.mediaPlayer = new MediaPlayer();
			}
		}
	}
	/**
	 * True only on API 23 or later when the app declares CAMERA in its manifest and the permission
	 * is not yet granted; an app that does not declare it gets false.
	 */
	public static boolean needsCameraPermission(@NonNull Context context) {
		boolean hasCameraPermission = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String packageName = context.getPackageName();
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
				String[] permissions = packageInfo.requestedPermissions;
				if (permissions != null && permissions.length > 0) {
					for (String permission : permissions) {
						if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
							hasCameraPermission = true;
							break;
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		if (!hasCameraPermission) {
			return false;
		}

		// check for granted runtime permission
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * On API 23 or later without READ_EXTERNAL_STORAGE, tries to open uri and returns true only if
	 * that throws; when the permission is granted, or on older devices, it returns false.
	 */
	public static boolean needsStoragePermission(@NonNull Context context,
												 @NonNull Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			boolean requirePermission = false;
			try {
				InputStream stream = context.getContentResolver().openInputStream(uri);
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				requirePermission = true;
			}

			return requirePermission;
		}
		return false;
	}
	/**
	 * Throws IllegalArgumentException with a fixed message when the condition is false.
	 */
	public static void requireTrue(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException("Must be true");
		}
	}
	/**
	 * When shouldTransform is set and the arguments are non-null, fits, crops and rounds the
	 * corners by 6 dp, caching both source and result. Otherwise it defers to loadImageUrl, which
	 * returns early on null arguments and skips the transform.
	 */
	public static void loadImageWithTransform(boolean shouldTransform,
											  Context context,
											  String url,
											  ImageView imageView,
											  RequestListener<Drawable> listener)
	{
		if(shouldTransform && imageView!=null && context!=null && url!=null) {
			RequestOptions options = new RequestOptions();
			options = options.transform(
					new CenterInside(),
					new CenterCrop(),
					new RoundedCorners(app.chat.util.AppUtils.dpToPx(6, context)));
			RequestBuilder<Drawable> work = Glide.with(context)
					.load(url)
					.apply(options)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			work.listener(listener);
			work.into(imageView);
		}else{
			loadImageUrl(context, url, imageView, listener);
		}
	}
	/**
	 * Skips a null view or resource id 0; no transform is applied.
	 */
	public static void loadImageRes(Context context, int imageRes, ImageView imageView){
		if(imageView==null || imageRes==0)
			return;
		RequestBuilder<Drawable> work = Glide.with(context)
				.load(imageRes)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		work.into(imageView);
	}
	/**
	 * Caches only the original downloaded data, not the decoded result, and attaches the listener
	 * when one is given.
	 */
	public static void loadImageUrl(Context context, String url, ImageView imageView,
									RequestListener<Drawable> listener)
	{
		if(imageView==null || context==null || url==null)
			return;

		RequestBuilder<Drawable> work = Glide.with(context)
			.load(url)
				.diskCacheStrategy(DiskCacheStrategy.DATA);

			if(listener!=null) {
				work.listener(listener);
				work.into(imageView);
			}else{
				work.into(imageView);
			}

	}
	/**
	 * Unlike loadImageRes, skips any id of 0 or below.
	 */
	public static void loadCenterCroppedRes(Context context, int imageRes, ImageView imageView)
	{
        if(imageView==null || imageRes<=0)
            return;
        RequestOptions options = new RequestOptions();
        options = options.transform(new CenterCrop());
        RequestBuilder<Drawable>  work =  Glide.with(context).load(imageRes)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        work.into(imageView);

    }

	/**
	 * Center-crops the remote image; context is not null-checked here.
	 */
	public static void loadCenterCroppedUrl(Context context, String url, ImageView imageView)
	{
        if(imageView==null || url==null)
            return;
        RequestOptions options = new RequestOptions();
        options = options.transform(new CenterCrop());

        RequestBuilder<Drawable>  work = Glide.with(context)
            .load(url)
            .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

		work.into(imageView);

    }
	/**
	 * Applies the same 6 dp rounded-corner transform as loadImageWithTransform to a resource id.
	 */
	public static void loadRoundedRes(Context context, int imageRes, ImageView imageView, RequestListener<Drawable> listener)
	{
		if(imageView==null || context==null || imageRes==0)
			return;

		RequestOptions options = new RequestOptions();
		options = options.transform(
				new CenterInside(),
				new CenterCrop(),
				new RoundedCorners(app.chat.util.AppUtils.dpToPx(6, context)));
		RequestBuilder<Drawable> work = Glide.with(context)
				.load(imageRes)
				.apply(options)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		work.listener(listener);

		work.into(imageView);
	}

	/**
	 * Has no null checks, so every argument must be non-null.
	 */
	public static void loadCachedDownsampledUrl(Context context, String url, ImageView imageView)
    {
        RequestBuilder<Drawable>  work =  Glide.with(context).load(url);

		// shared options, created once
		work = work.apply(RequestOptions.fitCenterTransform());
        work = work.diskCacheStrategy(DiskCacheStrategy.ALL);

        work.into(imageView);

    }
	/**
	 * Lower-cases with English rules so the result does not depend on the device locale, for
	 * example on the Turkish dotless i.
	 */
	public static String toLowerCaseEnglish(String s) {
		return s.toLowerCase(java.util.Locale.ENGLISH);
	}

	/**
	 * Queries a translation-memory endpoint with a 12-second connect timeout. It returns the
	 * translation of the first match whose reference names one of two listed providers, with HTML
	 * removed and the result trimmed; any failure yields "".
	 */
	public static String translateViaMyMemory(String text, String source_lang, String target_lang) {
		HttpURLConnection c = null;
		StringBuilder builder = new StringBuilder();
		try {
			text = URLEncoder.encode(text, "UTF-8");
		} catch (Exception ex) {
		}
		try {
			String url = String.format("http://mymemory.translated.net/api/get?q=%s&langpair=%s|%s", text, source_lang, target_lang);
			URL u = new URL(url);
			c = (HttpURLConnection) u.openConnection();
			c.setConnectTimeout(12000);
			c.addRequestProperty("User-Agent", AdFlags.getUserAgent());
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
			in.close();
		} catch (Exception ex) {
			ex.toString();
		}

		if (c != null) {
			try {
				c.disconnect();
			} catch (Exception ex) {
			}
		}
		String temp = builder.toString();
		String lower = temp.toLowerCase();
		// A reply that mentions the service's own host or contains any https: link is rejected as
		// a whole.
		if (lower.contains("translated.net") || lower.contains("https:"))
			return "";
		String data = "";
		try {
			JSONObject json_res = new JSONObject(temp);
			JSONArray Arr_matches = json_res.optJSONArray("matches");
			if (Arr_matches == null)
				return "";
			JSONObject jobj;
			String refname;
			for (int i = 0; i < Arr_matches.length(); i++) {
				jobj = Arr_matches.getJSONObject(i);
				if (jobj != null) {
					refname = jobj.optString("reference");
					if (refname != null && (refname.contains("Microsoft") || refname.contains("Google"))) {
						data = jobj.optString("translation");
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.toString();
		}

		// Html.fromHtml decodes entities and strips tags; the overload taking a flag is needed
		// from API 24.
		String em = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			em = Html.fromHtml(data, 0).toString();
		else
			em = Html.fromHtml(data).toString();
		em = em.trim();
		return em;
	}



	/**
	 * Lower-cases with English rules, then trims: " Div " becomes "div".
	 */
	public static String normalizeTag(String input) {
		return toLowerCaseEnglish(input).trim();
	}


	/**
	 * Rejects null or empty names with a fixed message; a whitespace-only name passes.
	 */
	public static void checkTagName(String str) {
		if (str == null || str.length() == 0) {
			throw new IllegalArgumentException("String must not be empty");
		}
	}
	/**
	 * Same check as checkTagName, but with a message supplied by the caller.
	 */
	public static void requireNonEmptyWithMessage(String str, String message) {
		if (str == null || str.length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}
	/**
	 * Throws IllegalArgumentException rather than NullPointerException for a null argument.
	 */
	public static void requireNonNull(Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException("Object must not be null");
		}
	}
}
