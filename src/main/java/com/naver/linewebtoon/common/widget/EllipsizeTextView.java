/*
 * A text view that keeps the last text and buffer type it was given and, once it has a width,
 * rebuilds the displayed text so it ends on the last allowed line with an ellipsis. The full text
 * is laid out at the view's inner width; the part before the last allowed line is kept verbatim
 * and the remainder is shortened to one line width. A change of width repeats this from the kept
 * text, and line spacing comes from styled attributes through the setLineSpacing override.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.naver.linewebtoon.AppStyleable;

public class EllipsizeTextView extends AppCompatTextView {
    /**
     * Mirrors the values passed to setLineSpacing, since the override records them before
     * forwarding.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;


    /**
     * Unmodified text from the last setText call, used to rebuild after resizing.
     */
    private CharSequence originalText;

    private BufferType bufferType;

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // read attrs.xml
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppStyleable.SPACING_TEXT_VIEW);
        // Index 0 is the extra spacing in pixels and index 1 the multiplier, defaulting to 0 and
        // 1.0.
        lineSpacingExtra = a.getDimensionPixelSize(0, 0);
        lineSpacingMultiplier = a.getFloat(1, 1.0f);
        a.recycle();

        // set spacing
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
    }

    @SuppressWarnings("unused")
    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    @SuppressWarnings("unused")
    public float getSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The first layout (old width 0) applies truncation to text that was set before the view
        // had a size; unchanged or zero widths do nothing.
        if (width > 0 && oldWidth != width) {
            setText(originalText, bufferType);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        bufferType = type;

        // Null, empty or unmeasured text is shown as given, and the stored copy lets onSizeChanged
        // reprocess it later.
        if (text == null || text.length() == 0 || getWidth() == 0) {
            super.setText(text, type);
            return;
        }

        // Built-in ellipsizing is cleared so that it does not shorten the text a second time.
        setEllipsize(null);

        CharSequence newText;
        // Available width excludes compound padding and drawables, clamped to zero.
        int authorWidth = Math.max(0, getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        // Laid out afresh from the new text, as getLayout() still holds the previous text.
        Layout layout = new StaticLayout(text, 0, text.length(), getPaint(), authorWidth, Layout.Alignment.ALIGN_NORMAL, getSpacingMultiplier(), getLineSpacingMultiplier(), false);
        int maxLines = TextViewCompat.getMaxLines(this);
        int end = maxLines > 0 && maxLines <= layout.getLineCount()
                ? layout.getLineStart(maxLines - 1) : text.length();
        if (end >= text.length()) {
            newText = new SpannableStringBuilder(text);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(text.subSequence(0, end));
            // The tail is shortened to one line width with a trailing ellipsis when it does not
            // fit.
            newText = TextUtils.ellipsize(text.subSequence(end, text.length()), getPaint(), authorWidth, TextUtils.TruncateAt.END);
            builder.append(newText);
            newText = builder;
        }
        // The result is always set as spannable, whatever type the caller asked for.
        super.setText(newText, BufferType.SPANNABLE);
    }


}
