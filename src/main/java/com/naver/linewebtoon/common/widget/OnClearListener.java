package com.naver.linewebtoon.common.widget;

import android.view.MotionEvent;

/**
 * Hears a tap on the clear button of a text field; returning true consumes the touch.
 */
public interface OnClearListener {
    boolean onClear(MotionEvent event);
}
