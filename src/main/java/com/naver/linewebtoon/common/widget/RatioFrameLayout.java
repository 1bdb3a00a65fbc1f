package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.naver.linewebtoon.AppStyleable;

/**
 * 방문목적
 * - 가로세로 비율 (aspectRatio)을 유지한 {@link View}를 그린다.
 * <p>
 * 주요기능
 * - 가로세로 사이즈 중 하나만 알고있을때 비율을 유지한 View를 그린다.
 * - 가로세로 사이즈 모두 알고 있을때 원본을 유지한 View를 그린다.
 *
 */
public class RatioFrameLayout extends FrameLayout {
    private float aspectRatio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unbounded dimension is treated as Integer.MAX_VALUE.
            width = Integer.MAX_VALUE;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = Integer.MAX_VALUE;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact height is multiplied by the ratio, an exact width is divided by it. At 1.5,
            // an exact height of 200 gives width 300, and an exact width of 300 gives height 200.
            width = (int) (height * aspectRatio);
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            height = (int) (width / aspectRatio);
        } else {
            // With neither side exact, the height is the width divided by the ratio. Example: 300
            // at 1.5 gives 200.
            height = (int) (width / aspectRatio);
        }
        // Both sides are forced EXACTLY so children are measured at the computed size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
