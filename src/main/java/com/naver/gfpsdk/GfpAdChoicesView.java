/*
 * An empty FrameLayout subclass whose two constructors pass straight to the parent. The second
 * lets layout XML inflate it with attributes.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Where a native ad's provider puts its AdChoices icon.
 */
public class GfpAdChoicesView extends FrameLayout {

    public GfpAdChoicesView(@NonNull Context context) {
        super(context);
    }

    public GfpAdChoicesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
