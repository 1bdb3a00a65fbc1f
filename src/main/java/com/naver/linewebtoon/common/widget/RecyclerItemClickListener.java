/*
 * Feeds each touch that lands on a list row to a gesture detector that answers true only for a
 * completed single tap. It then maps that row to its adapter position and asks the listener, and
 * the listener's answer decides whether the list intercepts the gesture. The tap is reported on
 * the up event that ends it, so nothing is left to handle after interception.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a single tap on a list row into a click on that row, with its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Returns true when the click was handled; the tap is then consumed.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes gestureDetector.onTouchEvent report true on
                // the up event of a tap; the down event, scrolls and flings stay false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION, a row without an adapter position such as one being removed, is never
            // passed to the listener.
            return position != RecyclerView.NO_POSITION && listener.onItemClick(child, position);
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
