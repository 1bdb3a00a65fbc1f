/*
 * Runs one background job picked by the request's message id and hands the outcome to a Handler on
 * the main thread. Ids 99 and 100 add or remove WordEntry rows in favorite_tbl; ids 8, 4, 3 and 5
 * put a translation result into the request's TranslateEntry, each with its own order of services;
 * id 2 resets the databases and extracts a database archive copied from the app assets.
 * onPreExecute builds a ProgressDialog that is shown only when setProgressMessage was called
 * before execute. onPostExecute sends a message whose what is the request id and whose obj is the
 * WebserviceMess returned by doInBackground. Cancelling the dialog or the task dismisses it.
 */
package app.dialog.ops;

import app.chat.util.CacheFiles;

import app.text.StringUtils;
import app.chat.net.AppSettings;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.ralberex.downloader.me.entry.WordEntry;
import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.SettingActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebserviceTask extends AsyncTask<Void, Void, Object> {
    /**
     * May be null; the result is then not delivered to anyone.
     */
    public final Handler handler;
    public final WebserviceMess request;
    public Context context;
    /**
     * Created in onPreExecute and set back to null by dismissDialog.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Used only when the dialog is shown; it decides whether a back press can cancel the task.
     */
    public boolean cancelable = true;
    /**
     * Stays false unless setProgressMessage runs, so by default no dialog is shown.
     */
    public Boolean showDialog;
    public String title, message;

    public WebserviceTask(final Context context, Handler handler, WebserviceMess mess) {
        this.context = context;
        this.handler = handler;
        this.request = mess;
        showDialog = false;
    }

    /**
     * When the Activity is finishing, this returns without touching the dialog and the field keeps
     * its value. Errors from dismiss are ignored. Clearing the field makes a second call do
     * nothing.
     */
    public final void dismissDialog() {
        if (progressDialog != null) {
            if (context instanceof Activity && ((Activity) context).isFinishing())
                return;
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            progressDialog = null;
        }
    }

    /**
     * The message text is resolved from the resource id at once, so the context must be usable
     * when this is called.
     */
    public void setProgressMessage(String title, int stringId) {
        showDialog = true;
        this.title = title;
        this.message = context.getString(stringId);
    }

    @Override
    public Object doInBackground(Void... params) {
        // Ids not handled below, and ids 99 and 100, return this blank message; for 99 and 100 the
        // callers see the result through the favorite flags the job sets on each WordEntry.
        WebserviceMess resMess = new WebserviceMess();
        // Ids 8, 4, 3 and 5 all write the outcome into the same TranslateEntry that the request
        // carried, and also set it as the data of the returned message.
        switch (request.getMessId()) {
            case 99: {
                WebserviceMess suRes = null;
                suRes = new WebserviceMess();
                StringUtils.initResponse(request, suRes, 200);

                // The request data must be an ArrayList of WordEntry; the cast is not checked.
                ArrayList<WordEntry> entries = (ArrayList<WordEntry>) request.getData();
                if (entries != null && entries.size() > 0) {

                    DictionaryDbHelper dbDataSource = new DictionaryDbHelper(context);

                    if (entries.size() != 0) {
                        ContentValues dict = new ContentValues();
                        // String literals are interned, so every block that synchronizes on the
                        // literal "DicDBNew" in this process shares one lock with this one.
                        synchronized ("DicDBNew") {
                            if (dbDataSource.db != null)
                                for (int i = entries.size() - 1; i >= 0; i--) {
                                    WordEntry entry = entries.get(i);
                                    // Entries already flagged as favorites are skipped, so a
                                    // repeated request does not insert them twice.
                                    if (!entry.isFavorite()) {
                                        try {
                                            dict.put("word", entry.getWord());
                                            dict.put("mean", entry.getMean());
                                            dict.put("pro", entry.getPro());
                                            // A type of 4 is stored as 0; any other type is stored
                                            // unchanged.
                                            if (entry.getType() == 4)
                                                dict.put("type", 0);
                                            else
                                                dict.put("type", entry.getType());
                                            dict.put("folder_id", entry.getFolder_id());

                                            long insertId = dbDataSource.db
                                                    .insert("favorite_tbl", null, dict);
                                            // SQLiteDatabase.insert returns -1 on failure, so only
                                            // entries whose row was written are flagged.
                                            if (insertId >= 0)
                                                entry.setFavorite(true);
                                        } catch (Exception ex) {
                                            // A failing entry is logged and the loop goes on with
                                            // the rest.
                                            app.chat.AppUtils.logError("DicDBNew",
                                                    "addFavoriteEntry\n" + ex.toString(), dbDataSource.context);
                                        }
                                    }
                                }
                        }
                    }
                    // Closing happens after the lock is released, including when db was null.
                    dbDataSource.closeDb();
                }
            }
            break;
            case 100: {
                WebserviceMess suRes = null;
                suRes = new WebserviceMess();
                StringUtils.initResponse(request, suRes, 200);

                ArrayList<WordEntry> entries = (ArrayList<WordEntry>) request.getData();
                if (entries != null && entries.size() > 0) {
                    DictionaryDbHelper dbDataSource = new DictionaryDbHelper(context);

                    // The same interned lock as the insert job keeps the add and remove jobs from
                    // running against the table at the same time.
                    synchronized ("DicDBNew") {
                        if (dbDataSource.db != null)
                            for (WordEntry entry : entries) {
                                // Only entries currently flagged as favorites are removed; the
                                // others are skipped.
                                if (!entry.isFavorite())
                                    continue;
                                try {
                                    // Rows are matched by word alone, so every row with that word
                                    // is deleted in one call.
                                    String filter = "word = ?";
                                    String[] whereArgs = new String[]{entry.getWord()};
                                    long del = dbDataSource.db
                                            .delete("favorite_tbl", filter, whereArgs);
                                    // delete returns the number of rows removed; the flag is
                                    // cleared only when at least one went.
                                    if (del > 0)
                                        entry.setFavorite(false);
                                } catch (Exception ex) {
                                    app.chat.AppUtils.logError("DicDBNew",
                                            "removeFavoriteEntry\n" + ex.toString(), dbDataSource.context);
                                }
                            }
                    }
                    dbDataSource.closeDb();
                }
            }
            break;
            case 8: {
                resMess = new WebserviceMess();
                StringUtils.initResponse(request, resMess, 200);
                TranslateEntry r_entry = (TranslateEntry) request.getData();
                resMess.setData(r_entry);
                String translateText = "";
                // Three sources are tried in order, each only when the one before gave null or an
                // empty string: translateWithDictionary, translateViaMyMemory, then a direct GET
                // request to the server named by the root_trans resource.
                translateText = app.chat.AppUtils.translateWithDictionary(r_entry.getQ(), r_entry.getSource(),
                        r_entry.getTarget());
                if (translateText == null || translateText.equals("")) {
                    translateText = app.chat.AppUtils.translateViaMyMemory(r_entry.getQ(), r_entry.getSource(),
                            r_entry.getTarget());
                    if (translateText == null || translateText.equals("")) {
                        translateText = "";
                        String root = context.getString(R.string.root_trans);
                        String content = r_entry.getQ();
                        String source = r_entry.getSource();
                        String target = r_entry.getTarget();
                        String key = context.getString(R.string.k_m5);

                        // Texts longer than 50 characters skip the GET request and end with an
                        // empty result.
                        if (content.length() > 50) {
                            app.chat.AppUtils.logError("TransAcme", "AC fail too long: " + content, context);
                        } else {
                            ArrayList<AdEntry> adEntries = app.chat.util.AppUtils.adEntries;

                            String temp = null;
                            try {
                                String utf8 = "UTF-8";
                                // If encoding fails, the raw text is put into the URL instead.
                                temp = URLEncoder.encode(content, utf8);
                            } catch (Exception ex) {
                                ex.toString();
                                temp = content;
                            }
                            String encoded = temp;

                            // The URL has the form root + "/v1/translate/get-translate?key=" +
                            // md5("Translate" + key) + "&text=" + encoded text + "&language=" +
                            // source + "_" + target; with source "en" and target "fr" the last
                            // part is "&language=en_fr".
                            StringBuilder urlParas = StringUtils.newBuilder(root, "/v1/translate/get-translate?");

                            temp = StringUtils.newBuilder("key=")
                                    .append(app.chat.util.AppUtils.md5("Translate" + key)).toString();
                            urlParas.append(temp);

                            urlParas.append("&text=");
                            StringUtils.appendAll(urlParas, encoded, "&language=", source, "_");
                            temp = urlParas.append(target).toString();

                            String content_html = app.chat.util.AppUtils.httpGetString(temp, 10000, 10000);
                            // An empty or null reply is logged and leaves translateText as the
                            // empty string set above.
                            if (content_html == null || content_html.equals("")) {
                                app.chat.AppUtils.logError("TransAcme", "AC fail EMPTY content: " + content,
                                        context);
                            } else {
                                try {
                                    JSONObject jsn = new JSONObject(content_html);
                                    int status = jsn.getInt("status");
                                    int code = jsn.getInt("code");
                                    translateText = "";
                                    // Only a reply with status 1 and code 200 gives a result; any
                                    // other pair leaves it empty, and a reply that is not valid
                                    // JSON is logged.
                                    if (status == 1 && code == 200) {
                                        String data = jsn.getString("data");
                                        translateText = data;
                                    }
                                } catch (Exception ex) {
                                    app.chat.AppUtils.logError("TransAcme",
                                            "AC fail: " + content + "\n" + content_html
                                                    + "\n" + ex.toString(), context);
                                }
                            }
                        }
                        if (translateText == null || translateText.equals("")) {
                            translateText = "";
                        }
                    }
                }
                // Every failure path above ends with an empty string, so for this id the result is
                // never null.
                r_entry.setResult(translateText);
            }
            break;
            case 4: {
                resMess = new WebserviceMess();
                StringUtils.initResponse(request, resMess, 200);
                TranslateEntry r_entry = (TranslateEntry) request.getData();
                resMess.setData(r_entry);
                String translateText;
                // translateWithTranslator is tried first, only while isGoogleReady holds. A null,
                // empty or HTML reply marks it as not ready for later calls and sets the text to
                // null; when not ready, the text starts as "".
                if (app.util.AppUtils.isGoogleReady(context)) {
                    translateText = app.chat.AppUtils.translateWithTranslator(r_entry.getQ(), r_entry.getSource(),
                            r_entry.getTarget(), context);
                    if (translateText == null || translateText.equals("") || translateText.contains("</html>")) {
                        app.util.AppUtils.markGoogleNotReady(context);
                        translateText = null;
                    }
                } else
                    translateText = "";
                String result = null;
                // translateWithApi is tried only when the first attempt gave nothing and
                // isGoogleApisReady holds. If it fails too, it is marked not ready and result
                // stays null.
                if ((translateText == null || translateText.equals(""))
                        && app.util.AppUtils.isGoogleApisReady(context)) {
                    translateText = app.chat.AppUtils.translateWithApi(r_entry.getQ(), r_entry.getSource(),
                            r_entry.getTarget(), context);
                    if (translateText == null || translateText.equals("") || translateText.contains("</html>"))
                        app.util.AppUtils.markGoogleApisNotReady(context);
                    else
                        result = translateText;
                } else
                    result = translateText;
                // The result can be null (both attempts failed, or the first failed and the second
                // was not ready), "" (neither service was ready) or the translated text.
                r_entry.setResult(result);
            }
            break;
            case 3: {
                resMess = new WebserviceMess();
                StringUtils.initResponse(request, resMess, 200);
                TranslateEntry r_entry = (TranslateEntry) request.getData();
                resMess.setData(r_entry);
                String apiText = null;
                String translateText = "";
                // Same two services as id 4 in the other order: translateWithApi first. apiText
                // ends as the text on success, null after a failed attempt (which marks it not
                // ready), or "" when it was not ready.
                if (app.util.AppUtils.isGoogleApisReady(context)) {
                    String text = app.chat.AppUtils.translateWithApi(r_entry.getQ(), r_entry.getSource(),
                            r_entry.getTarget(), context);
                    if (text != null && !text.equals("") && !text.contains("</html>"))
                        apiText = text;
                    else
                        app.util.AppUtils.markGoogleApisNotReady(context);
                } else
                    apiText = "";
                // The second service is skipped when the first gave text or isGoogleReady is
                // false; apiText is then used as it is, so the result can be null when the first
                // attempt failed and the second service is not ready.
                if ((apiText != null && !apiText.equals("")) || !app.util.AppUtils.isGoogleReady(context)) {
                    translateText = apiText;
                } else {
                    String text = app.chat.AppUtils.translateWithTranslator(r_entry.getQ(), r_entry
                            .getSource(), r_entry.getTarget(), context);
                    // On failure translateText stays "" and the service is marked not ready.
                    if (text != null && !text.equals("") && !text.contains("</html>"))
                        translateText = text;
                    else
                        app.util.AppUtils.markGoogleNotReady(context);
                }
                r_entry.setResult(translateText);
            }
            break;
            case 5: {
                resMess = new WebserviceMess();
                StringUtils.initResponse(request, resMess, 200);
                TranslateEntry r_entry = (TranslateEntry) request.getData();
                resMess.setData(r_entry);

                // When isLvReady is false, the entry's result is left as it was.
                if (app.util.AppUtils.isLvReady(context)) {
                    String content = r_entry.getQ();
                    String translateText = "";
                    try {
                        // The SOAP namespace and the service base address both come from
                        // base64-encoded string resources.
                        String vgleId = app.chat.util.AppUtils.base64Decode(context.getString(R.string.lv_vgle));
                        String cvietId = app.chat.util.AppUtils.base64Decode(context.getString(R.string.lv_cviet));
                        SoapObject translateReq = new SoapObject(vgleId, "LVTranslator");
                        // The request property evtText is the fixed prefix "1000000" followed by
                        // the text to translate.
                        translateReq.addProperty("evtText", new StringBuilder().append("1000000").append(content)
                                .toString());

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                        // The envelope is built in the .NET style that ksoap2 offers, and the call
                        // is made with a timeout of 10,000 ms.
                        envelope.dotNet = true;
                        envelope.bodyOut = translateReq;

                        HttpTransportSE ht = new HttpTransportSE(cvietId + "lvmtservice/MTService.asmx?wsdl", 10000);
                        ht.call(vgleId + "LVTranslator", envelope);

                        Object result = null;
                        Object retObj = envelope.bodyIn;
                        // A single returned property is used as the result; several are gathered
                        // into a Vector. A null body or one with no properties leaves result null,
                        // so the toString call throws and the catch below gives an empty result.
                        if (retObj != null) {
                            // A SOAP fault is thrown so that it falls into the catch below like
                            // any other error.
                            if (retObj instanceof SoapFault)
                                throw ((SoapFault) retObj);
                            SoapObject rs = (SoapObject) retObj;

                            if (rs.getPropertyCount() != 0) {
                                if (rs.getPropertyCount() == 1)
                                    result = rs.getProperty(0);
                                else {
                                    result = new Vector<Object>();
                                    for (int i = 0; i < rs.getPropertyCount(); i++)
                                        ((Vector) result).add(rs.getProperty(i));
                                }
                            }
                        }
                        translateText = result.toString().trim();
                        // The reply is lowercased once and treated as an error reply, giving an
                        // empty result, when it contains "database", "bi loi" or the LV_error
                        // resource text.
                        String tem = translateText.toLowerCase(Locale.ENGLISH);
                        if (tem.contains("database")) {
                            translateText = "";
                        } else if (tem.contains("bi loi")) {
                            translateText = "";
                        } else if (tem.contains(context.getString(R.string.LV_error))) {
                            translateText = "";
                        }
                    } catch (Exception ex) {
                        translateText = "";
                        ex.toString();
                        // Errors are logged only on Android 10 (API level Q); on other versions
                        // they are dropped without a record.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                            app.chat.AppUtils.logError("doTranslateLV", ex.toString(),
                                    context);
                    }
                    r_entry.setResult(translateText);
                    // An empty result turns the service off at once: KEY_IS_LV_READY is stored as
                    // false and KEY_IS_LV_READY_TIME as the current time in the default
                    // preferences.
                    if (r_entry.getResult().equals("")) {
                        // stop LV immediately
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                                .edit();
                        editor.putBoolean("KEY_IS_LV_READY", false);
                        editor.apply();
                        editor.putLong("KEY_IS_LV_READY_TIME", System.currentTimeMillis());
                        editor.apply();
                    } else {
                        r_entry.getResult();
                    }
                }
            }
            break;
            case 2: {
                resMess = new WebserviceMess();
                StringUtils.initResponse(request, resMess, 200);
                // The databases are reset before any copy starts.
                SettingActivity.resetDatabases(context);
                Object copyRst = null;
                File src_file = null;
                File sdcard_folder = CacheFiles.getDataFolder(context);

                // With no data folder the job logs and returns without setting an error code.
                if (sdcard_folder == null) {

                    AppSettings.saveExtractLog(context, "Can not create sdcard_folder");
                    app.chat.AppUtils.logUnexpected("ServerDataController_folder", "Can not create sdcard_folder"
                            , context);
                } else {
                    File dst_folder = new File(sdcard_folder, "database");
                    if (!dst_folder.exists()) {
                        // Error code 3 is set only when the database folder cannot be created; the
                        // job stops there.
                        if (!dst_folder.mkdirs()) {
                            resMess.setErrorCode(3);
                            String err = "Can not create databaseFolder" + "\n" + dst_folder.getAbsolutePath();
                            AppSettings.saveExtractLog(context, err);
                            app.chat.AppUtils.logUnexpected("ServerDataController_folder", err, context);
                            return resMess;
                        }
                    }

                    String newname = "o_v3";
                    // The asset name "o_v3" is the archive that is copied and then unzipped.
                    CacheFiles.resetFile(context, "database", newname);
                    AssetManager assetManager = context.getAssets();
                    ArrayList<File> rootList = CacheFiles.getRootFolders(context);
                    // Each root folder is tried in turn: the asset is copied into <root>/<folder
                    // name>/database, and the loop stops at the first root where copyAsset returns
                    // "" and the copied file exists.
                    for (File for_f : rootList) {
                        File rootDir = new File(for_f, CacheFiles.getFolderName(context));
                        File tem_sdcard_folder = rootDir;
                        File dst_tem_folder = new File(tem_sdcard_folder, "database");
                        String assetsFileName = newname;

                        String copyResult = CacheFiles.copyAsset(assetManager, context, assetsFileName,
                                dst_tem_folder, true);
                        if (copyResult.equals("")) {
                            File copied = new File(dst_tem_folder, assetsFileName);
                            if (copied.exists()) {
                                src_file = copied;
                                copyRst = src_file;
                                break;
                            }
                        }
                    }
                    // The archive is then looked up by name in the database folder, whichever root
                    // it landed in; when it is not found, the log records the size of the copied
                    // file if one was made.
                    File desti_file = CacheFiles.findFile(context, "database",
                            newname);
                    if (desti_file == null) {
                        String error = "After copy obb, it is NOT EXIST" + "\n" + "copyRst: " + copyRst;
                        if (copyRst != null)
                            error += "\n" + "#" + src_file.length();
                        AppSettings.saveExtractLog(context, error);
                        app.chat.AppUtils.logUnexpected("ServerDataController_copy", error, context);
                    } else {
                        String log = "";
                        log += "\n" + "obb 41,903,739 " + desti_file.getAbsolutePath();
                        log += "\n" + "#" + desti_file.length();
                        String zipFile = desti_file.getAbsolutePath();
                        String folderFile = desti_file.getParentFile().getAbsolutePath();
                        // The archive is unzipped next to itself and then deleted, so a later run
                        // copies it from the assets again.
                        String unzipError = app.chat.AppUtils.unzipFile(zipFile, folderFile, context, "");
                        desti_file.delete();

                        // The unzipped files are renamed with the _all_ infix, for example
                        // .../database/av_v3.db becomes .../database/av_all_v3.db. Each rename
                        // holds a lock on an interned literal that other code can share.
                        synchronized ("DicWordAV_DB") {
                            File f = CacheFiles.findFile(context, "database", "av_v3.db");
                            if (f != null) {
                                String filePath = f.getAbsolutePath();
                                filePath = filePath.replace("av_v3.db", "av_all_v3.db");
                                File new_f = new File(filePath);
                                f.renameTo(new_f);
                            }
                        }
                        synchronized ("DicWordVA_DB") {
                            File f = CacheFiles.findFile(context, "database", "va_v3.db");
                            if (f != null) {
                                String filePath = f.getAbsolutePath();
                                filePath = filePath.replace("va_v3.db", "va_all_v3.db");
                                File new_f = new File(filePath);
                                f.renameTo(new_f);
                            }
                        }

                        File dbf = WordDatabase.findDatabaseFile(context);
                        String dbInfo;
                        if (dbf == null)
                            dbInfo = "null (-1)";
                        else
                            dbInfo = dbf.getAbsolutePath() + "\n" + "#" + dbf.length();

                        // The extract-required flag is cleared only when WordDatabase.hasEntries
                        // confirms the unzipped database has entries; otherwise the log also
                        // records the unzip outcome.
                        if (!WordDatabase.hasEntries(context)) {
                            log = "Not exist db_av after unzip" + "\n" + dbInfo + log + "\n" + "unzipRst: "
                                    + unzipError;
                            app.chat.AppUtils.logUnexpected("ServerDataController", log, context);
                        } else {
                            log = "Exist db_av after unzip" + "\n" + dbInfo;
                            AppSettings.setExtractRequired(context, false);
                        }

                        AppSettings.saveExtractLog(context, log);

                        if (context == null)
                            return resMess;

                        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_REF",
                                Context.MODE_PRIVATE);
                        // NUM_EXTRACT_TIME in the MY_REF preferences counts the runs that reached
                        // the unzip step; the first such run stores 1.
                        int time = sharedPreferences.getInt("NUM_EXTRACT_TIME", 0);

                        StringUtils.putInt(context, "MY_REF", Context.MODE_PRIVATE,
                                "NUM_EXTRACT_TIME", ++time);
                    }
                }
            }
            break;
        }
        return resMess;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // A cancelled task gets no onPostExecute, so the dialog has to be dismissed here.
        dismissDialog();
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A task cancelled after its work finished sends no message.
        if (isCancelled())
            return;
        if (handler != null) {
            // what carries the request id, so one handler can serve several tasks by switching on
            // msg.what.
            Message msg = handler.obtainMessage(request.getMessId());
            msg.obj = result;
            msg.sendToTarget();
        }
        dismissDialog();
    }

    @Override
    public void onPreExecute() {
        // For a finishing Activity no dialog is made and progressDialog stays null, so
        // dismissDialog has nothing to do later.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        progressDialog = new ProgressDialog(context);

        // A Service has no Activity window, so the dialog needs an overlay window type:
        // TYPE_APPLICATION_OVERLAY from Android O on, TYPE_SYSTEM_ALERT before. Both need the
        // permission to draw over other apps.
        if (context instanceof Service) {
            Window window = progressDialog.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        if (showDialog) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            try {
                // If show fails, for example because the window cannot be added, the error is
                // ignored and the task still runs.
                progressDialog.show();
            } catch (Exception ignored) {
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) may interrupt the background thread, and onPostExecute will
                    // then send nothing.
                    cancel(true);
                    dismissDialog();
                }
            });
        }
        super.onPreExecute();
    }
}
