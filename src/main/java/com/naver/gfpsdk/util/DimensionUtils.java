package com.naver.gfpsdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dipsToIntPixels(Context context, float dips) {
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    public static int pixelsToIntDips(Context context, int pixels) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width and height of the screen in pixels. With maxSize, the part an activity's window can
     * use (the status bar left out) is measured instead, when the context is an activity.
     */
    public static int[] measureScreenSize(Context context, boolean maxSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (maxSize && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                Rect frame = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(frame);
                if (frame.width() > 0 && frame.height() > 0) {
                    width = frame.width();
                    height = frame.height();
                }
            }
        }
        return new int[]{width, height};
    }
}
