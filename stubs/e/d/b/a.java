/*
 * Stand-in for the maker's SDK core set-up (e.d.b.a as the application calls it), which no
 * registry serves. There is nothing to set up in this build.
 */
package e.d.b;

import android.content.Context;

public final class a {
    private a() {
    }

    public static void a(Context context) {
    }
}
