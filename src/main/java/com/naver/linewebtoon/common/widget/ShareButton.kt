/*
 * A compound share button: it inflates the share_button layout into itself and binds its icon and
 * title views by the platform ids. It then applies the optional icon and title attributes. setIcon
 * and setTitle can change both afterwards.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.naver.linewebtoon.AppStyleable
import com.tidee.ironservice.R

/**
 * SNS별 공유하기 버튼
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
class ShareButton : FrameLayout {

    /*
    Member Variables
     */
    private val iconView: ImageView
    private val titleView: TextView

    /*
    Constructors
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Must come before the findViewById calls, which look up the views this inflation adds.
        View.inflate(context, R.layout.share_button, this)
        iconView = findViewById(android.R.id.icon)
        titleView = findViewById(android.R.id.title)

        // defStyleAttr is passed as the default style, so a theme style can supply the icon and
        // title.
        context.obtainStyledAttributes(attrs, AppStyleable.ShareButton, defStyleAttr, 0)
            .run {
                getDrawable(0)?.let(::setIcon)
                // The title is set only when the attribute is present; otherwise the layout's own
                // text stays.
                if (hasValue(1)) {
                    setTitle(getText(1))
                }

                recycle()
            }
    }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

}
