/*
 * Gives a TextView a rounded, optionally stroked background that is built once, at construction,
 * from XML attributes. The constructor reads the attributes and then calls applyBackground.
 * applyBackground picks the fill or alternate color, applies the corner radii and optional stroke
 * to a GradientDrawable, and wraps it in a StateListDrawable. The fields are private and are only
 * read by applyBackground, so the background reflects the values present when the view was built.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.linewebtoon.AppStyleable

/**
 * TextView with rounded rectangle background.
 *
 */
@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
open class RoundedTextView : AppCompatTextView {

    /*
    Member Variables
     */
    private var fillColor: Int = 0
    private var alternateColor = 0
    private var solidFill = true
    private var strokeColor: Int = 0
    private var strokeWidth: Int = 0
    private var cornerRadius: Int = 0
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private var bottomLeftRadius = 0

    /**
     * A positive cornerRadius sets one uniform radius; otherwise the eight-value array holds x,y
     * pairs clockwise from top-left.
     */
    private fun applyCornerRadii(drawable: GradientDrawable) {
         if (cornerRadius > 0) {
             drawable.cornerRadius = cornerRadius.toFloat()
         } else {
             val cornerRadii = FloatArray(8).apply {
                 this[0] = topLeftRadius.toFloat()
                 this[1] = topLeftRadius.toFloat()
                 this[2] = topRightRadius.toFloat()
                 this[3] = topRightRadius.toFloat()
                 this[4] = bottomRightRadius.toFloat()
                 this[5] = bottomRightRadius.toFloat()
                 this[6] = bottomLeftRadius.toFloat()
                 this[7] = bottomLeftRadius.toFloat()
             }
             drawable.cornerRadii = cornerRadii
         }
    }

    private fun applyBackground() {
        // With solidFill false the alternate color is used, which equals fillColor unless its own
        // attribute is set.
        val normalColor = if (solidFill) fillColor else alternateColor
        val pressedDrawable = GradientDrawable().apply {
            applyCornerRadii(this)
            setColor(normalColor)
        }
        applyCornerRadii(GradientDrawable())
        // A stroke color of 0 (fully transparent) adds no stroke at all, whatever strokeWidth is.
        if (strokeColor != 0) {
            pressedDrawable.setStroke(strokeWidth, strokeColor)
        }
        background = StateListDrawable().apply {
            // An empty state set matches every state, so this one drawable shows whether or not
            // the view is pressed.
            addState(IntArray(0), pressedDrawable)
        }
    }

    /*
    Constructors
     */
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Attributes are not read yet, so this copies the initial 0.
        alternateColor = fillColor
        solidFill = true
        // 여기서 attr을 읽어와 색상들을 설정함.
        attrs?.let {
            context.obtainStyledAttributes(
                attrs, AppStyleable.RoundedTextView, 0, 0
            ).run {
                fillColor = getColor(0, fillColor)
                alternateColor = getColor(1, fillColor)
                strokeColor = getColor(2, strokeColor)
                strokeWidth = getDimension(3, strokeWidth.toFloat()).toInt()
                cornerRadius = getDimension(4, cornerRadius.toFloat()).toInt()
                // Each corner falls back to cornerRadius when its own attribute is absent.
                topLeftRadius = getDimension(7, cornerRadius.toFloat()).toInt()
                topRightRadius = getDimension(8, cornerRadius.toFloat()).toInt()
                bottomRightRadius = getDimension(5, cornerRadius.toFloat()).toInt()
                bottomLeftRadius = getDimension(6, cornerRadius.toFloat()).toInt()
                solidFill = getBoolean(9, true)

                recycle()
            }
        }
        // Runs even without attributes, giving a background of color 0 with square corners.
        applyBackground()
    }
}
