package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * {@link androidx.recyclerview.widget.GridLayoutManager} 아이템을 위한 {@link FrameLayout}
 * <p>
 * {@link #onMeasure(int, int)}에 widthSpec 의 mode 가 MeasureSpec.AT_MOST 이면 너비가 0 인 상태로 높이를 제한없이 측정한다.
 */
public class GridItem extends FrameLayout {

    public GridItem(Context context) {
        super(context);
    }

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the grid offers an AT_MOST width, this item ignores it. It measures at exactly 0
        // wide, with height unbounded.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // 너비는 0 (EXACTLY), 높이는 UNSPECIFIED 로 측정한다.
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
