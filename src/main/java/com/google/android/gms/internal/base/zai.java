/*
 * Constant state whose every newDrawable call delegates to zaf.zaa and which reports no changing
 * configurations; the constructor ignores its argument.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

public final class zai extends Drawable.ConstantState {

    private zai() {
    }

    public zai(zag zag) {
        this();
    }

    @Override
    public final Drawable newDrawable() {
        return zaf.zaa();
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
}
