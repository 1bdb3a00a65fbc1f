package app.dictionary.screens;

import android.os.Message;
import android.util.Base64;

import app.chat.util.AppUtils;
import app.chat.net.AppSettings;

import com.vn.telveno.e.v.ui.PackageListActivity;

import org.json.JSONObject;

/**
 * Background task that loads a word package list, preferring the JSON already stored for the
 * activity before falling back to a network fetch. When the fetched response carries a non-empty
 * {@code json} field, the whole response is Base64-encoded and saved for later lookups.
 */
public class PackageListLoader implements Runnable {
    /** Reference to the hosting {@link PackageListActivity} instance. */
    public final PackageListActivity activity;

    /**
     * Creates a new {@code PackageListLoader} for the given activity.
     *
     * @param activity The {@link PackageListActivity} that created this loader.
     */
    public PackageListLoader(PackageListActivity activity) {
        this.activity = activity;
    }

    /**
     * First asks the activity for its stored JSON; if missing, fetches the package list for the
     * package's ID, checks its {@code data.json} field, and saves the Base64-encoded response under
     * {@code <id>_json}. Finally, sends a message to the activity's handler.
     */
    @Override
    public void run() {
        Message msg = activity.dataHandler.obtainMessage();
        // Stored JSON skips the network entirely, and the handler is still notified below.
        String json = activity.getStoredJson();
        String encoded = "";
        if (json == null || json.equals("")) {
            // Connect and read timeouts are both 15000 ms.
            String leUrl = "http://audio.dictionary.example/v1/package/list?id=" + activity.packageListId;
            String jsonStr = AppUtils.httpGetString(leUrl, 15000, 15000);
            try {
                // A null response, invalid JSON, or a missing data or json field all land in the
                // empty catch. The message is still sent.
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject jsonData = jsonObject.getJSONObject("data");
                json = jsonData.getString("json");
                if (json != null && !json.equals("")) {
                    String key = activity.packageListId + "_json";
                    if (jsonStr != null && !jsonStr.equals("")) {
                        try {
                            // The whole response is encoded, not just the json field.
                            encoded = Base64.encodeToString(jsonStr.getBytes("UTF-8"), Base64.DEFAULT);
                        } catch (Exception e) {
                        }
                    }
                    // If encoding threw, an empty string is saved under the key.
                    AppSettings.saveString(activity, key, encoded);
                }
            } catch (Exception e) {
            }

        }
        // The message carries no payload, so the handler must read the data itself.
        activity.dataHandler.sendMessage(msg);
    }
}
