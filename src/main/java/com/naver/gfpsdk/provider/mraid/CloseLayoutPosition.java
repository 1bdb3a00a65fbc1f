package com.naver.gfpsdk.provider.mraid;

import android.view.Gravity;

/**
 * Where the close button of an expanded or resized ad sits.
 */
enum CloseLayoutPosition {
    TOP_RIGHT(Gravity.TOP | Gravity.RIGHT);

    private final int gravity;

    CloseLayoutPosition(int gravity) {
        this.gravity = gravity;
    }

    int getGravity() {
        return gravity;
    }
}
