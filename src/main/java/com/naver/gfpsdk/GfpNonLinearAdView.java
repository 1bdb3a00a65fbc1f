package com.naver.gfpsdk;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.type.NonLinearViewStatusType;

/**
 * View of a non-linear video ad, shown over or beside the content.
 */
public abstract class GfpNonLinearAdView extends FrameLayout {

    /**
     * Which container a non-linear ad is shown in.
     */
    public enum ContainerType {
    }

    public GfpNonLinearAdView(@NonNull Context context) {
        super(context);
    }

    public abstract void show(ContainerType containerType);

    public abstract NonLinearViewStatusType getViewStatusType();
}
