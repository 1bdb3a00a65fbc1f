package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.linewebtoon.AppStyleable

/**
 * ConstraintLayout with rounded rectangle background with custom clipping.
 * DST_OUT 마스크로 둥근 모서리를 잘라내고 테두리를 그려주는 ConstraintLayout 계열 헬퍼 클래스.
 */
class RoundedConstraintLayoutV2 : ConstraintLayout {

    private var backgroundColor: Int = 0
    /**
     * backgroundColor is still 0 here, so alternateColor also starts at 0.
     */
    private var alternateColor = backgroundColor
    private var solidBackground = true
    private var clipPath: Path = Path()
    private val strokePaint: Paint
    private val maskPaint: Paint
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
        alternateColor = backgroundColor
        solidBackground = true
        attrs?.let {
            context.obtainStyledAttributes(
                attrs, AppStyleable.RoundedLayout, 0, 0
            ).run {
                backgroundColor = getColor(0, backgroundColor)
                // Defaults to the background color just read, so without this attribute both
                // states use one color.
                alternateColor = getColor(
                    1,
                    backgroundColor
                )
                strokeColor = getColor(2, strokeColor)
                strokeWidth = getDimension(
                    3,
                    strokeWidth.toFloat()
                ).toInt()
                cornerRadius = getDimension(
                    4,
                    cornerRadius.toFloat()
                ).toInt()
                topLeftRadius =
                    getDimension(7, cornerRadius.toFloat()).toInt()
                topRightRadius =
                    getDimension(8, cornerRadius.toFloat()).toInt()
                bottomRightRadius =
                    getDimension(5, cornerRadius.toFloat()).toInt()
                bottomLeftRadius =
                    getDimension(6, cornerRadius.toFloat()).toInt()
                solidBackground = getBoolean(9, true)
                recycle()
            }
        }
        strokePaint = Paint().apply {
            color = strokeColor
            strokeWidth = this@RoundedConstraintLayoutV2.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        // Draws into an offscreen layer so that the DST_OUT mask in dispatchDraw blends against
        // this view's own pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Under DST_OUT only the mask's alpha matters. Opaque white clears the pixels outside the
        // rounded path, and anti-aliasing softens its edge.
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, android.R.color.white)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        /**
         * 사각형형태의 둥근 모서리의 실제 모양을 만들 반지름 값들.
         * cornerRadius 값이 설정된 경우 전 모서리가 동일한 값이지만
         * cornerRadius 값이 없는 경우 각 모서리별 값을 설정할 수 있다.
         */
        cornerRadii = FloatArray(8)
        // A positive cornerRadius overrides every per-corner value; each corner takes an x and a y
        // entry.
        if (cornerRadius > 0) {
            for (i in cornerRadii.indices) {
                cornerRadii[i] = cornerRadius.toFloat()
            }
        } else {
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

    /*
        Path을 제어를 위해서 reset()과 close()로 감싸준다
     */
    private fun updateClipPath(w: Int, h: Int) {
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0f, 0f, w.toFloat(), h.toFloat()
            ), cornerRadii, Path.Direction.CW
        )
        clipPath.close()
    }

    /*
        배경색과 자식을 그린 뒤 둥근 모서리 마스크를 적용하고 테두리를 그린다.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (canvas == null) return
        // Unlike RoundedConstraintLayout there is no clip here. The background and the children
        // are drawn in full, and the rounded shape comes from the mask afterwards.
        canvas.drawColor(if (solidBackground) backgroundColor else alternateColor)
        super.dispatchDraw(canvas)
        canvas.run {
            // The mask must follow the children so it shapes them too. The stroke comes after the
            // mask so the mask does not fade it.
            clipPath.toggleInverseFillType()
            drawPath(clipPath, maskPaint)
            clipPath.toggleInverseFillType()
            if (strokeWidth != 0) {
                drawPath(clipPath, strokePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The path tracks the measured size, and both the mask and the stroke use it.
        updateClipPath(measuredWidth, measuredHeight)
    }

}
