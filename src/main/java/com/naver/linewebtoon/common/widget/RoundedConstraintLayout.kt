package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.linewebtoon.AppStyleable

/**
 * ConstraintLayout with rounded rectangle background.
 * 배경 이미지 없이 둥근 모서리로 클리핑하고 테두리를 긋는 ConstraintLayout 계열 헬퍼 클래스
 * 사각형형태의 둥근 모서리를 지원한다.
 */
class RoundedConstraintLayout : ConstraintLayout {

    private var fillColor: Int = 0
    /**
     * fillColor is still 0 here, so alternateColor also starts at 0.
     */
    private var alternateColor = fillColor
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

    // 생성자들
    constructor(context: Context) : this(context, null)
    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        alternateColor = fillColor
        solidFill = true

        // 여기서 attr을 읽어와 색상들을 설정함.
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs, AppStyleable.RoundedLayout, 0, 0
            ).run {
                fillColor = getColor(0, fillColor)
                // Defaults to the fill color just read, so without this attribute both states use
                // one color.
                alternateColor = getColor(1, fillColor)
                strokeColor = getColor(2, strokeColor)
                strokeWidth = getDimension(3, strokeWidth.toFloat()).toInt()
                cornerRadius = getDimension(4, cornerRadius.toFloat()).toInt()
                // Each corner radius defaults to cornerRadius when its own attribute is missing.
                topLeftRadius = getDimension(7, cornerRadius.toFloat()).toInt()
                topRightRadius = getDimension(8, cornerRadius.toFloat()).toInt()
                bottomRightRadius = getDimension(5, cornerRadius.toFloat()).toInt()
                bottomLeftRadius = getDimension(6, cornerRadius.toFloat()).toInt()
                // When true, fillColor is drawn; when false, alternateColor.
                solidFill = getBoolean(9, true)

                recycle()
            }
        }

        // Built after the attributes so it picks up the parsed stroke color and width.
        strokePaint = Paint().apply {
            color = strokeColor
            strokeWidth = this@RoundedConstraintLayout.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        /**
         * 사각형형태의 둥근 모서리의 실제 모양을 만들 반지름 값들.
         * cornerRadius 값이 설정된 경우 전 모서리가 동일한 값이지만
         * cornerRadius 값이 없는 경우 각 모서리별 값을 설정할 수 있다.
         */
        cornerRadii = FloatArray(8)

        // A positive cornerRadius overrides every per-corner value. Each corner takes two equal
        // entries (x and y radius), so corners stay circular.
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
    private fun updateClipPath(width: Int, height: Int) {
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0f, 0f, width.toFloat(), height.toFloat()
            ), cornerRadii, Path.Direction.CW
        )
        clipPath.close()
    }

    /*
        둥근 모서리 영역으로 클리핑한 뒤 배경색을 칠하고, 자식을 그린 다음 테두리를 그린다.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (canvas == null) return
        canvas.run {
            // No save/restore, so this clip also applies to the children and the stroke drawn
            // below.
            clipPath(clipPath)
            // With SRC_IN the color lands only where the canvas already has coverage, inside the
            // clip.
            drawColor(if (solidFill) fillColor else alternateColor, PorterDuff.Mode.SRC_IN)
        }
        super.dispatchDraw(canvas)
        canvas.run {
            // The stroke is centred on the clip path, so its outer half is cut off by the clip.
            if (strokeWidth != 0) {
                drawPath(clipPath, strokePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The path is rebuilt from the measured size on every measure, so it follows size changes
        // before the next draw.
        updateClipPath(measuredWidth, measuredHeight)
    }

}
