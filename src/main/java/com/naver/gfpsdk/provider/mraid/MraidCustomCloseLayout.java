/*
 * A 50 dp square FrameLayout that shows a close icon centred inside it. By default it sits at the
 * top-right gravity taken from CloseLayoutPosition, and its gravity and margins can be changed
 * afterwards.
 */
package com.naver.gfpsdk.provider.mraid;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tidee.ironservice.R;
import com.naver.gfpsdk.util.DimensionUtils;

/**
 * Custom Close FrameLayout with an image
 */
class MraidCustomCloseLayout extends FrameLayout {

    private static final float DEFAULT_CLOSE_SIZE = 50f;

    public MraidCustomCloseLayout(@NonNull Context context) {
        super(context);

        // These are FrameLayout params, so the gravity and margin setters below can cast and edit
        // them.
        setLayoutParams(new LayoutParams(DimensionUtils.dipsToIntPixels(context, DEFAULT_CLOSE_SIZE),
                DimensionUtils.dipsToIntPixels(context, DEFAULT_CLOSE_SIZE), CloseLayoutPosition.TOP_RIGHT.getGravity()));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_close);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    void setGravity(int gravity) {
        // The cast assumes the params are still FrameLayout params. Setting them again makes the
        // change take effect.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }

    void setMargin(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        setLayoutParams(layoutParams);
    }

}
