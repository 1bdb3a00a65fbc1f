/*
 * Stand-in for the notice board SDK's requests (g.a.a.a.a.b as the callers name it), which no
 * registry serves. It asks the notice server that the app set (d_2.init) on a thread of its own and
 * answers on the main thread: "failed" when the server can't be reached, and the caller keeps its
 * own default.
 */
package g.a.a.a.a;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.quatenex.common.android.notice.model.d;

public final class b {
    private b() {
    }

    /** An answer of the notice server: its JSON, or null when the request failed. */
    public interface Answer {
        void on(JSONObject json);
    }

    /** Asks for the new-notice count of a board: the notices the user hasn't opened yet. */
    public static void c(String boardId, final c<jp.quatenex.common.android.notice.board.g.b> callback) {
        request(boardId + "/newCount", json -> {
            d<jp.quatenex.common.android.notice.board.g.b> result = new d<>();
            if (json != null) {
                result.data = new jp.quatenex.common.android.notice.board.g.b(json.optInt("newCount"));
            }
            callback.a(json != null, result);
        });
    }

    /** Sends a board's request (e.g. "notice/list") and hands its answer on on the main thread. */
    public static void request(String path, Answer answer) {
        new Thread(() -> {
            JSONObject json = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(d_2.url(path)).openConnection();
                if (connection.getResponseCode() == 200) {
                    try (InputStream in = connection.getInputStream()) {
                        json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception e) {
                json = null;
            }
            final JSONObject result = json;
            new Handler(Looper.getMainLooper()).post(() -> answer.on(result));
        }).start();
    }
}
