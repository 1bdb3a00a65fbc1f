package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half the given margin on every side of each item, so neighbouring items are one margin apart and the list's
 * edges get half a margin.
 */
public class ItemMarginDecoration extends RecyclerView.ItemDecoration {
    private final int halfMargin;

    public ItemMarginDecoration(Context context, @DimenRes int marginResId) {
        this.halfMargin = context.getResources().getDimensionPixelSize(marginResId) / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(halfMargin, halfMargin, halfMargin, halfMargin);
    }
}
