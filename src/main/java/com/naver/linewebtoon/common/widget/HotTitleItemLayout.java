/*
 * Frame layout that, when measured with an AT_MOST width, sets its width and height exactly from a
 * third of the available width and the RatioLayout aspect ratio; any other width spec passes
 * through unchanged.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.naver.linewebtoon.AppStyleable;

/**
 * 방문목적
 * - HOT 타이틀 아이템을 그린다.
 * <p>
 * 주요기능
 * - 너비가 AT_MOST 로 측정될 때
 * - 아이템의 가로크기 = 전체크기 / 3 / 3
 * - 아이템의 세로크기 = 전체크기 / 3 * aspectRatio
 *
 */
public class HotTitleItemLayout extends FrameLayout {
    /**
     * Multiplied by a third of the available width to give the height; it defaults to 1.
     */
    private double aspectRatio;

    public HotTitleItemLayout(Context context) {
        this(context, null);
    }

    public HotTitleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public HotTitleItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleable.RatioLayout);
        aspectRatio = ta.getFloat(0, 1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            int width = (MeasureSpec.getSize(widthMeasureSpec) / 3); // item = 전체 / 3
            // An AT_MOST width of 900 gives a third of 300, an exact width of 100 and, at a ratio
            // of 1.5, an exact height of 450.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / 3), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * aspectRatio), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
