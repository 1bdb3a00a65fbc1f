/*
 * Reserves a gap under each qualifying row in getItemOffsets and paints that gap in onDraw. Both
 * go through hasDivider, so the space and the drawing stay in step. setFlag and setPosition only
 * change fields; the new rule applies at the next layout or draw, not immediately.
 */
package com.naver.linewebtoon.episode.list.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider lines of the episode lists, in the colours of the applied TitleTheme: a line of
 * dividerHeight under every row, drawn over the list background colour. The header row (position
 * 0) gets a line only when flag is set; the row at position (the floating notice) never does.
 */
class ItemDividerDecoration(
    context: Context,
    @AttrRes drawableAttrResId: Int,
    @AttrRes dividerAttrResId: Int,
    @DimenRes dividerHeightResId: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Both colours are resolved from theme attributes once, when the decoration is built.
     */
    private val backgroundPaint = Paint().apply { color = resolveColor(context, drawableAttrResId) }
    private val dividerPaint = Paint().apply { color = resolveColor(context, dividerAttrResId) }
    private val dividerHeight = context.resources.getDimensionPixelSize(dividerHeightResId)

    private var flag = true
    /**
     * -1 is the same value as NO_POSITION, which hasDivider already excludes, so by default no
     * extra row is skipped.
     */
    private var position = -1

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * With position 5 and flag false, rows 0 and 5 get no divider and every other laid-out row
     * does.
     */
    private fun hasDivider(adapterPosition: Int) =
        adapterPosition != RecyclerView.NO_POSITION && adapterPosition != position && (adapterPosition != 0 || flag)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(parent.getChildAdapterPosition(view))) dividerHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        // The line spans the list's width inside its horizontal padding.
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent.getChildAdapterPosition(child))) {
                continue
            }
            // The gap starts at the child's bottom edge, where getItemOffsets reserved
            // dividerHeight pixels.
            val top = child.bottom.toFloat()
            val bottom = top + dividerHeight
            c.drawRect(left, top, right, bottom, backgroundPaint)
            // The background is painted first, so a translucent divider colour blends with the
            // list background instead of whatever lies under the gap.
            c.drawRect(left, top, right, bottom, dividerPaint)
        }
    }

    /**
     * An attribute that is missing, or that is not a plain colour (such as a drawable reference),
     * yields 0, which is fully transparent, so that paint draws nothing.
     */
    private fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true) &&
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) {
            value.data
        } else {
            0
        }
    }
}
