/*
 * Text view that styles the first case-insensitive match of each configured word with a color, a
 * text style and an absolute size, each read from XML or set in code. Every setText call wraps the
 * text in a new SpannableString and adds spans for the matches. Setting new words or a new color
 * passes the current text back through setText, which applies them at once.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.naver.linewebtoon.AppStyleable;

public class HighlightTextView extends AppCompatTextView {
    private String[] highlightWords;
    /**
     * A value of -1 marks an unset style or size, and a color of 0 an unset color; an unset value
     * adds no span.
     */
    private int highlightStyle = -1;
    private int highlightTextSize = -1;
    private @ColorInt
    int highlightColor;

    public HighlightTextView(Context context) {
        this(context, null);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.HighlightTextView);
        this.highlightColor = a.getColor(0, 0);
        this.highlightTextSize = a.getDimensionPixelSize(1, -1);
        final String highlightStyle = a.getString(2);
        if (highlightStyle != null) {
            // The style attribute is read as a string and parsed into the int given to StyleSpan;
            // a non-numeric value throws NumberFormatException.
            this.highlightStyle = Integer.valueOf(highlightStyle);
        }
        a.recycle();
    }

    private int indexOfIgnoreCase(String source, String sub) {
        // Lowercases both strings with the default locale and returns the first index, or -1 when
        // there is no match or either string is null.
        if (source != null && sub != null) {
            source = source.toLowerCase();
            sub = sub.toLowerCase();
            return source.indexOf(sub);
        }
        return -1;
    }

    public void setHighlightWordResIds(@StringRes int... resIds) {
        final int length = resIds.length;
        // An empty array keeps the current words.
        if (length == 0) {
            return;
        }
        final Context context = getContext();
        final String[] highlightWords = new String[length];
        for (int i = 0; i < length; i++) {
            highlightWords[i] = context.getString(resIds[i]);
        }
        setHighlightWords(highlightWords);
    }

    /**
     * {@link CharSequence} 정의할 {@link Spannable} 의 highlight patterns 설정
     * highlight 대상단어가 {@link String#isEmpty()}이면 highlight 되지않는다.
     *
     * @param highlightWords highlight 대상단어
     */
    public void setHighlightWords(String... highlightWords) {
        // Sets the current text again so the new words take effect immediately.
        this.highlightWords = highlightWords;

        CharSequence charSequence = getText();
        if (charSequence != null) {
            setText(charSequence);
        }
    }

    @Override
    public void setHighlightColor(@ColorInt int color) {
        this.highlightColor = color;
        CharSequence charSequence = getText();
        if (charSequence != null) {
            setText(charSequence);
        }
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        if (highlightWords != null && text != null) {
            Spannable spannable = new SpannableString(text);

            for (String highlightWord : highlightWords) {
                if (highlightWord == null) {
                    continue;
                }
                // Styles only the first match of each word; the word "new" in "New news" spans
                // indices 0 to 3.
                final int index = indexOfIgnoreCase(text.toString(), highlightWord);
                if (index > -1) {
                    if (highlightColor != 0) {
                        // INCLUSIVE_EXCLUSIVE spans grow when text is inserted at their start but
                        // not at their end.
                        spannable.setSpan(new ForegroundColorSpan(highlightColor), index, index + highlightWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (highlightStyle != -1) {
                        spannable.setSpan(new StyleSpan(highlightStyle), index, index + highlightWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (highlightTextSize != -1) {
                        spannable.setSpan(new AbsoluteSizeSpan(highlightTextSize, false), index, index + highlightWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            super.setText(spannable, type);
        } else {
            super.setText(text, type);
        }
    }
}
