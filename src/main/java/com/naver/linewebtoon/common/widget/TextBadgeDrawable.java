/*
 * Measures the text once in setText and sizes itself from those bounds plus padding. draw then
 * paints a pill-shaped background of that intrinsic size at the top-left of its bounds and centres
 * the text in it, and alpha and colour filters go to both paints alike.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A badge showing a short text (a count) in white on a rounded dark background. Its padding follows the badge
 * margin it is laid out with: the margin at the sides and half of it above and below the text.
 */
public class TextBadgeDrawable extends Drawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF backgroundRect = new RectF();
    private final int horizontalPadding;
    private final int verticalPadding;
    private String text = "";

    public TextBadgeDrawable(Context context, int margin) {
        textPaint.setColor(Color.WHITE);
        // 10sp is converted to pixels with the display metrics, so the badge follows the user's
        // font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setColor(Color.argb(0x99, 0, 0, 0));
        horizontalPadding = margin;
        verticalPadding = margin / 2;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Bounds are measured relative to the baseline, so top is negative. A null or empty text
        // gives empty bounds and a badge of padding only: margin 8 gives 16 by 8.
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Text 20 px wide with margin 8 gives 20 + 16 = 36.
        return textBounds.width() + horizontalPadding * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return textBounds.height() + verticalPadding * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float height = getIntrinsicHeight();
        backgroundRect.set(bounds.left, bounds.top, bounds.left + getIntrinsicWidth(), bounds.top + height);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(backgroundRect, height / 2, height / 2, backgroundPaint);
        // exactCenterY of baseline-relative bounds is negative, so subtracting it lowers the
        // baseline. Bounds from -7 to 0 centre at -3.5, so a centre of 9 puts the baseline at
        // 12.5, centring the glyphs.
        canvas.drawText(text, backgroundRect.centerX(), backgroundRect.centerY() - textBounds.exactCenterY(), textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
