package com.naver.linewebtoon.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.naver.linewebtoon.AppStyleable

/**
 * LinearLayout with divider.
 *
 * 균등한 길이 크기를 가진 뷰들을 가로로 늘어놓고  구분선(divider)를 그릴 때 사용.
 * xml에서 정의한다. 경계선 색상, 경계선 여백, 표시여부를 지정할 수 있다.
 */
class NDivideLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var dividerWidth = 0
    private var hideEdgeDividers = false
    private var dividerColor = 0

    // 이 클래스의 역할은 LinearLayout에 구분선을 가로로 나누어 배치하는 것입니다
    init {
        // Without attrs the defaults stay: divider width 0, edge dividers shown, divider color 0.
        attrs?.let {
            context.obtainStyledAttributes(
                attrs, AppStyleable.NDivideLayout, 0, 0
            ).run {
                // getDimension returns pixels as a float; toInt() drops the fraction.
                dividerWidth = getDimension(2, 0f).toInt()
                hideEdgeDividers = getBoolean(1, hideEdgeDividers)
                dividerColor = getColor(0, dividerColor)
                recycle()
            }
        }
        // The dividers are the gaps between children, where the layout's own background shows
        // through.
        applyDividerColor()
    }

    /**
     * 경계선 색상을 적용한다.
     */
    private fun applyDividerColor() {
        setBackgroundColor(dividerColor)
    }

    /**
     * 컴포넌트의 위치를 설정하는데 호출된다.
     * 레이아웃에서 하위 구성 요소의 크기와 위치가 변경된 후 호출된다.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 자식 컴포넌트 개수
        val count = childCount
        // 좌측 위치값
        // 좌측 위치와 divider값은 기본적으로 동일하다. (split)
        @Suppress("UNUSED_VALUE")
        var left = if (hideEdgeDividers) 0 else dividerWidth

        // 자식 컴포넌트 위치 설정(좌측 여백 설정)
        for (i in 0 until count) {
            val child = getChildAt(i)
            // Children are placed in a single row at top 0; vertical orientation is not handled
            // here.
            child.layout(
                left,
                0,
                left + child.measuredWidth,
                child.measuredHeight
            )
            // Each step moves past the child and one divider gap.
            left += child.measuredWidth + dividerWidth
        }
    }

    /**
     * 자식 컴포넌트의 사이즈를 설정하는데 호출된다.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // orientation 값은 LinearLayout.VERTICAL 와 LinearLayout.HORIZONTAL 이 있다.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // 자식 컴포넌트의 수
        val count = childCount

        // 자식이 없으면 나눌 셀이 없다.
        if (count == 0) {
            // With no children the measure spec sizes are used as they are.
            setMeasuredDimension(width, height)
            return
        }

        // 기본 셀의 너비
        val defaultCellSize = width / count

        // Example: width 300, 3 children, divider 5, edges shown: base cell 100, first 100 - 7 =
        // 93, middle 95, last 93 + 1 = 94.
        for (i in 0 until count) {
            // 셀의 크기값
            val cellWidth: Int =
                // 첫/마지막 아이템 : 가장자리 구분선 표시 여부에 따라 줄인다.
                // 그외 아이템 : 구분선 너비만큼 줄인다.
                if ((i == 0 || i == count - 1)) {
                    if (hideEdgeDividers) {
                        defaultCellSize - dividerWidth / 2
                    } else {
                        defaultCellSize - (dividerWidth + dividerWidth / 2)
                    }.let { cellSize ->
                        if (dividerWidth % 2 != 0 && i == count - 1) {
                            // An odd divider width loses a pixel to integer halving, so the last
                            // cell gets it back.
                            cellSize + 1 // 나머지가 있을 경우 마지막에 1 더 추가
                        } else cellSize
                    }
                } else {
                    defaultCellSize - dividerWidth
                }

            // 측정된 셀의 크기값으로 적용
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }
}
