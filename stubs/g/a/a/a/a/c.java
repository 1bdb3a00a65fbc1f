/*
 * Stand-in for the notice board SDK's result callback (g.a.a.a.a.c as the callers name it), which
 * no registry serves.
 */
package g.a.a.a.a;

import jp.quatenex.common.android.notice.model.d;

public interface c<T> {
    void a(boolean success, d<T> result);
}
