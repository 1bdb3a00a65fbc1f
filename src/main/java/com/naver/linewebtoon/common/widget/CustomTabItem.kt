/*
 * View that reads a text, an icon and a layout resource from its XML attributes by styleable
 * index. It reads them once at construction and exposes them as read-only properties. Unset values
 * come back as null, and as 0 for the layout id.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.naver.linewebtoon.AppStyleable

class CustomTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val text: CharSequence?
    val icon: Drawable?
    val layoutResId: Int

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            AppStyleable.CustomTabItem, 0, 0
        )
        text = a.getText(2)
        icon = a.getDrawable(0)
        layoutResId = a.getResourceId(
            1, 0
        )
        a.recycle()
    }
}
