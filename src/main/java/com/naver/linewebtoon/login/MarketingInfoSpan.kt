/*
 * Clickable span over the info icon: a tap opens the activity's marketing info dialog.
 * ClickableSpan's default link colour and underline apply only when underline is true.
 */
package com.naver.linewebtoon.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class MarketingInfoSpan(private val underline: Boolean, view: TextView,
                        private val activity: EmailSignUpActivity) : ClickableSpan() {

    override fun onClick(v: View) {
        activity.showMarketingInfoDialog()
    }

    override fun updateDrawState(ds: TextPaint) {
        if (underline) {
            super.updateDrawState(ds)
        }
    }
}
