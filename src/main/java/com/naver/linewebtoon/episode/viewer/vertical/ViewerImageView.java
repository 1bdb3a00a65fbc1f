/*
 * Image view whose height follows the source image's aspect ratio at whatever width the layout
 * gives it.
 */
package com.naver.linewebtoon.episode.viewer.vertical;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ViewerImageView extends AppCompatImageView {
    private int intrinsicWidth;
    private int intrinsicHeight;

    public ViewerImageView(Context context) {
        super(context);
    }

    public ViewerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onMeasure reads these sizes on every pass, so they must be set before layout. With the zero
     * defaults the computed height works out to 0.
     */
    public void setSourceSize(int intrinsicWidth, int intrinsicHeight) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
    }

    /**
     * Measures the height from the source size, scaled to the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a 720x1280 source laid out 1080 wide, the ratio is 1.5 and the height is forced to
        // exactly 1920. The width spec passes through unchanged.
        int measureSize = MeasureSpec.getSize(widthMeasureSpec);
        float ratio = (float) measureSize / intrinsicWidth;

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (intrinsicHeight * ratio), MeasureSpec.EXACTLY));
    }
}
