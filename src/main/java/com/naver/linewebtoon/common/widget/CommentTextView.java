/*
 * A text view that, when its badge attribute is set in layout, prefixes every text passed to
 * setText with a placeholder whose first three characters are drawn as a badge image. The flag is
 * read once in the constructor and has no setter, so it stays fixed for the life of the view.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.naver.linewebtoon.AppStyleable;
import com.tidee.ironservice.R;

public class CommentTextView extends TextView {
    private boolean showBadge;

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppStyleable.COMMENT_TEXT_VIEW);
        // Styled attribute at index 0; false when absent.
        showBadge = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (showBadge) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("{b}  ");
            ssb.append(text);
            // Indices 0 to 3 cover only the placeholder, so the image replaces it and the two
            // spaces separate it from the text.
            ssb.setSpan(new ImageSpan(getContext(), R.drawable.ic_comment_top,
                    ImageSpan.ALIGN_BASELINE), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(ssb, type);
        } else {
            super.setText(text, type);
        }

    }
}
