/*
 * An edit text for comments that is built disabled with its padding removed, keeping the padding
 * declared in layout so it can be put back once setEditable(true) is called. While a top badge is
 * requested and the field is not editable, any text set on it is prefixed with a placeholder whose
 * first three characters are drawn as a badge image. Because the badge is applied inside setText,
 * changing the badge flag or editable state affects only text set afterwards.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.naver.linewebtoon.AppStyleable;
import com.tidee.ironservice.R;

public class CommentEditText extends AppCompatEditText {
    /**
     * Read from the styled attribute at index 0; false when absent.
     */
    private boolean showTopBadge;
    private boolean editable;

    /**
     * Padding from layout attributes, captured before the disabled style zeroes it.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void applyDisabledStyle() {
        setEnabled(false);
        setPadding(0, 0, 0, 0);
    }

    private void applyEnabledStyle() {
        setEnabled(true);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppStyleable.COMMENT_EDIT_TEXT);
        showTopBadge = a.getBoolean(0, false);
        a.recycle();

        // These reads happen after the base constructor has applied layout padding, so they hold
        // the declared values.
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        // The field always starts disabled, which matches editable being false, so an initial
        // setEditable(false) returns early.
        applyDisabledStyle();
    }

    public void setShowTopBadge(boolean showTopBadge) {
        this.showTopBadge = showTopBadge;
    }

    public void setEditable(boolean editable) {
        // Repeating the current state is ignored, so the saved padding is never re-applied
        // redundantly.
        if (this.editable == editable) {
            return;
        }

        this.editable = editable;
        if (editable) {
            applyEnabledStyle();
        } else {
            applyDisabledStyle();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (showTopBadge && !editable) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("{b}  ");
            ssb.append(text);
            // The span covers indices 0 to 3, replacing the three placeholder characters with the
            // drawable; the two trailing spaces stay visible as a gap, and getText() then includes
            // all five leading characters.
            ssb.setSpan(new ImageSpan(getContext(), R.drawable.ic_comment_top,
                    ImageSpan.ALIGN_BASELINE), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(ssb, type);
        } else {
            super.setText(text, type);
        }
    }
}
