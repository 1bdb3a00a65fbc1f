package com.naver.linewebtoon.common.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides a view while the list scrolls down and shows it again when the list scrolls up.
 */
public class ViewHideOnScrollListener extends RecyclerView.OnScrollListener {
    private final View view;

    public ViewHideOnScrollListener(View view) {
        this.view = view;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            view.setVisibility(View.GONE);
        } else if (dy < 0) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
