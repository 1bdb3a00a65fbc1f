package com.naver.linewebtoon.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Scales its drawable to the view width, and crops it from the top.
 * 상단에서부터 뷰의 width 에 맞춰 리사이징을 한다.
 */
class TopCropImageView : AppCompatImageView {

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
        // scaleType 을 MATRIX로 설정한다.
        scaleType = ScaleType.MATRIX
    }

    /**
     * 이미지 사이즈를 매트릭스로 설정해준다.
     */
    private fun scaleMatrixToWidth() {
        drawable?.let { current ->
            val scale = width.toFloat() / current.intrinsicWidth
            imageMatrix.apply {
                setScale(scale, scale, 0f, 0f)
            }.also {
                // The modified matrix is set back so it takes effect; the scale type must stay
                // MATRIX.
                setImageMatrix(it)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super.onLayout so width is final before scaling.
        scaleMatrixToWidth()
    }
}
