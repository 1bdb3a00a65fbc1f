/*
 * Draws an image clipped to a rounded rectangle, with a fill color under it and an optional stroke
 * on top. The constructor reads XML attributes into colors, a stroke paint and an eight-value
 * radius array. onMeasure rebuilds the clip path at the measured size. onDraw then clips to that
 * path, paints the fill, lets the ImageView draw the image and finally strokes the same path.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.linewebtoon.AppStyleable

/**
 * ImageView with rounded rectangle background.
 * XML attribute 로는 둥근 모서리의 반경과 테두리의 색상과 굵기를 지정할 수 있다.
 */
@Suppress("unused")
class RoundedImageView : AppCompatImageView {

    private var fillColor: Int = 0
    /**
     * Painted instead of fillColor when solidFill is false.
     */
    private var alternateColor = 0
    private var solidFill = true
    private var clipPath: Path = Path()
    private val strokePaint: Paint
    private var strokeColor: Int = 0
    private var strokeWidth: Int = 0
    private var cornerRadius: Int = 0
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private var bottomLeftRadius = 0
    /**
     * 사각형형태의 둥근 모서리의 실제 모양을 만들 반지름 값들.
     * cornerRadius 값이 설정된 경우 전 모서리가 동일한 값이지만
     * cornerRadius 값이 없는 경우 각 모서리별 값을 설정할 수 있다.
     */
    private val cornerRadii: FloatArray

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // No attributes have been read yet, so fillColor and this copy are still 0 here.
        alternateColor = fillColor
        solidFill = true

        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs, AppStyleable.RoundedImageView, 0, 0
            ).run {
                // Goes through setFillColor, which also calls refreshDrawableState during
                // construction.
                setFillColor(getColor(0, fillColor))
                // Defaults to the fill color read just above, so an unset alternate matches the
                // fill.
                alternateColor =
                    getColor(1, fillColor)
                strokeColor = getColor(2, strokeColor)
                strokeWidth =
                    getDimension(3, strokeWidth.toFloat()).toInt()
                cornerRadius =
                    getDimension(4, cornerRadius.toFloat()).toInt()
                // Each corner falls back to cornerRadius when its own attribute is absent.
                topLeftRadius =
                    getDimension(7, cornerRadius.toFloat()).toInt()
                topRightRadius =
                    getDimension(8, cornerRadius.toFloat()).toInt()
                bottomRightRadius =
                    getDimension(5, cornerRadius.toFloat()).toInt()
                bottomLeftRadius =
                    getDimension(6, cornerRadius.toFloat()).toInt()
                solidFill = getBoolean(9, true)

                recycle()
            }
        }

        strokePaint = Paint().apply {
            color = strokeColor
            strokeWidth = this@RoundedImageView.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        cornerRadii = FloatArray(8)

        // Any positive cornerRadius wins over the per-corner values, e.g. cornerRadius 8 with a
        // top-left of 16 still gives 8 on every corner.
        if (cornerRadius > 0) {
            for (i in cornerRadii.indices) {
                cornerRadii[i] = cornerRadius.toFloat()
            }
        } else {
            // An x,y radius pair per corner, clockwise from top-left, in the order
            // Path.addRoundRect reads them.
            cornerRadii[0] = topLeftRadius.toFloat()
            cornerRadii[1] = topLeftRadius.toFloat()

            cornerRadii[2] = topRightRadius.toFloat()
            cornerRadii[3] = topRightRadius.toFloat()

            cornerRadii[4] = bottomRightRadius.toFloat()
            cornerRadii[5] = bottomRightRadius.toFloat()

            cornerRadii[6] = bottomLeftRadius.toFloat()
            cornerRadii[7] = bottomLeftRadius.toFloat()
        }
    }

    private fun updateClipPath(width: Int, height: Int) {
        // Reset first so the new rectangle replaces the previous one instead of adding to it.
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0f, 0f, width.toFloat(), height.toFloat()
            ), cornerRadii, Path.Direction.CW
        )
        clipPath.close()
    }

    fun setFillColor(fillColor: Int) {
        this.fillColor = fillColor
        refreshDrawableState()
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        canvas.run {
            clipPath(clipPath)
            // SRC replaces the pixels inside the clip with the color, alpha included, rather than
            // blending with them.
            drawColor(if (solidFill) fillColor else alternateColor, PorterDuff.Mode.SRC)
        }
        super.onDraw(canvas)
        canvas.run {
            if (strokeWidth != 0) {
                // The canvas is still clipped to the path, so only the inner half of the stroke
                // shows; a 4px stroke appears 2px wide.
                drawPath(clipPath, strokePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateClipPath(measuredWidth, measuredHeight)
    }
}
