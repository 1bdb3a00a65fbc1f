/*
 * Stand-in for the notice board SDK's requests (g.a.a.a.a.b as the callers name it), which no
 * registry serves. The notice server is not reached in this build: a request answers "failed"
 * through the callback, on the main thread, and the caller keeps its own default.
 */
package g.a.a.a.a;

import android.os.Handler;
import android.os.Looper;

import jp.quatenex.common.android.notice.model.d;

public final class b {
    private b() {
    }

    /** Asks for the new-notice count of a board. */
    public static <T> void c(String boardId, final c<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(false, new d<T>());
            }
        });
    }
}
