/*
 * Builds one roulette slot by inflating a layout with amount and unit TextViews, filling them from
 * XML attributes at creation or later through setAmount and setUnit.
 */
package com.naver.linewebtoon.event.random

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.naver.linewebtoon.AppStyleable
import com.tidee.ironservice.R

class RouletteSlotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val amountView: TextView
    private val unitView: TextView

    init {
        inflate(context, R.layout.random_coin_roulette_slot, this)
        amountView = findViewById(R.id.coin_amount)
        unitView = findViewById(R.id.coin_unit)
        // Each attribute is applied only when it is set in XML, and the TypedArray is recycled
        // afterwards, as Android requires.
        context.obtainStyledAttributes(attrs, AppStyleable.RouletteSlotView, defStyleAttr, 0).apply {
            // index 0: amount text, index 1: unit text
            if (hasValue(0)) {
                setAmount(getText(0))
            }
            if (hasValue(1)) {
                setUnit(getText(1))
            }
            recycle()
        }
    }

    /**
     * Passing null leaves the amount view empty.
     */
    fun setAmount(text: CharSequence?) {
        amountView.text = text
    }

    fun setUnit(text: CharSequence?) {
        unitView.text = text
    }
}
