/*
 * Stand-in for the ACE statistics configuration (e.g.b.c as the application names it), which no
 * registry serves. It only carries the values given to it; com.nhncorp.nstatlog.ace.a sends
 * nothing with them.
 */
package e.g.b;

import android.content.Context;

public class c {
    private final Context context;
    private final String appName;
    private String host;
    private boolean secure;

    public c(Context context, String appName) {
        this.context = context;
        this.appName = appName;
    }

    /** Sets the statistics host; returns this configuration. */
    public c a(String host, boolean secure) {
        this.host = host;
        this.secure = secure;
        return this;
    }
}
