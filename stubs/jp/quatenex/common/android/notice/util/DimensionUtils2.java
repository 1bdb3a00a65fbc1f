/*
 * Stand-in for the notice board SDK's dimension helper (jp.quatenex.common.android.notice.util.
 * DimensionUtils2 as the callers name it), which no registry serves.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;

public final class DimensionUtils2 {
    private DimensionUtils2() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dipToPixel(Context context, double dip) {
        return (int) Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
