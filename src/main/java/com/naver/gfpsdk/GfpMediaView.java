/*
 * FrameLayout that records one inner view per RenderType, so media code can fetch the view
 * registered for a given render type. The map only stores references; setInnerMediaView does not
 * add the view to this layout.
 */
package com.naver.gfpsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.model.type.RenderType;

import java.util.EnumMap;

public class GfpMediaView extends FrameLayout {
    /**
     * An EnumMap allows at most one view per RenderType and rejects a null key on put.
     */
    private EnumMap<RenderType, View> innerMediaViews = new EnumMap<>(RenderType.class);

    public GfpMediaView(@NonNull Context context) {
        super(context);
    }

    public GfpMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GfpMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GfpMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns null when no view has been registered for the given type.
     */
    public View getInnerMediaView(RenderType renderType) {
        return innerMediaViews.get(renderType);
    }

    /**
     * Replaces any earlier view for the same type. Attaching the view to the hierarchy is left to
     * the caller.
     */
    public void setInnerMediaView(RenderType renderType, View innerMediaView) {
        innerMediaViews.put(renderType, innerMediaView);
    }
}
