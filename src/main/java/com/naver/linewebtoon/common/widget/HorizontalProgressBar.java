/*
 * Draws the progress percentage as text ending just left of the filled end of the bar, on top of
 * the normal ProgressBar drawing, with text size, color and offset read from XML.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.naver.linewebtoon.AppStyleable;

/**
 * 방문목적
 * - {@link ProgressBar}를 가로로 설정하여 퍼센트를 표시하여 진행상태를 보여준다.
 * <p>
 * 주요기능
 * - {@link ProgressBar}를 가로로 설정
 * - 퍼센트 표시
 *
 */
public class HorizontalProgressBar extends ProgressBar {
    private float textSize;
    private int textColor = Color.BLACK;
    private int textOffset;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleable.HorizontalProgressBar);
        // Text size defaults to 20 px, the color to black and the offset to 0.
        textSize = ta.getDimensionPixelSize(2, 20);
        textColor = ta.getColor(0, Color.BLACK);
        textOffset = ta.getDimensionPixelSize(1, 0);
        ta.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        super.onDraw(canvas);

        Rect rect = new Rect();
        // With progress 45 of max 100 on a 400 px bar the text is "45%", and with a text 30 px
        // wide and an offset of 10 it starts at x 140.
        float percent = 1f * getProgress() / getMax();
        String text = (int) (percent * 100) + "%";
        textPaint.setColor(textColor);
        textPaint.getTextBounds(text, 0, text.length(), rect);
        int left = (int) (percent * getWidth()) - rect.width() - textOffset;
        // Skips drawing when the text would start left of 0, as happens at low progress.
        if (left < 0) {
            return;
        }

        // Puts the baseline at half the height minus the bounds' center Y, which centers the
        // glyphs vertically.
        canvas.drawText(text, left, getHeight() / 2 - rect.centerY(), textPaint);
    }
}
