/*
 * RoundedTextView that implements Checkable with a plain boolean flag, unchecked at first.
 * setChecked and toggle only change the flag; they neither refresh the drawable state nor notify
 * anyone.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable

class CheckableRoundedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RoundedTextView(
        context, attrs, defStyleAttr
    ), Checkable {

    private var checked = false

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun toggle() {
        checked = !checked
    }
}
