/*
 * Text view that draws a bullet drawable at its start and lines it up with the first line of text.
 * Styled attributes supply the bullet drawable and its padding. The styled bullet is used only
 * when no left compound drawable is already set. dispatchDraw moves the left drawable, and
 * getCompoundPaddingLeft adds the padding between bullet and text.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.linewebtoon.AppStyleable
import com.tidee.ironservice.R

class BulletTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(
    context!!, attrs, defStyleAttr
) {
    private var bulletPadding = 0

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, AppStyleable.BulletTextView, 0, 0
            )
            // Index 1 is the padding dimension. It defaults to 0 and is cut down to whole pixels.
            bulletPadding = a.getDimension(
                1, bulletPadding.toFloat()
            ).toInt()
            // Index 0 is the bullet drawable, with a black circle when it is unset.
            val bulletResId = a.getResourceId(
                0, R.drawable.circle_black
            )
            // A left drawable given in XML takes precedence over the styled bullet.
            if (compoundDrawables[0] == null) {
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, bulletResId), null, null, null
                )
            }
            a.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val bounds = Rect()
        getLineBounds(0, bounds)
        // With several lines, the first line's bounds include the extra line spacing, so that
        // spacing is taken off. For example, bounds 0..39 on one line give 40.
        val lineHeight = (bounds.bottom - bounds.top + 1
                - if (lineCount > 1) lineSpacingExtra.toInt() else 0)
        // Moves the drawable from the vertical centre, where TextView draws compound drawables, up
        // to the first line. For example, lineHeight 40 in a view 100 tall gives 20 - 50 = -30.
        // The bounds are set after drawing, so they apply from the next draw.
        val offset = (lineHeight / 2) - (height / 2)
        val drawable = compoundDrawables[0]
        if (drawable != null) {
            drawable.setBounds(
                0, offset, drawable.intrinsicWidth,
                drawable.intrinsicHeight + offset
            )
        }
    }

    override fun getCompoundPaddingLeft(): Int {
        // Pushes the text start bulletPadding pixels past the bullet.
        return super.getCompoundPaddingLeft() + bulletPadding
    }
}
