/*
 * Fixes the summary view's height at 82 dp when the summary contains a line break and at 54 dp
 * otherwise; it keeps the debounce behaviour of its parent class.
 */
package com.naver.linewebtoon.setting

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.preference.PreferenceViewHolder

class MultiLinesPreference(context: Context, attrs: AttributeSet) : DebouncePreference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.summary) as? TextView)
            ?.let { textView ->
                textView.layoutParams
                    .let { layoutParams ->
                        val dp = if (summary?.contains("\n") == true) 82f else 54f
                        // Converts dp to pixels for this display and truncates; at density 2.0, 82
                        // dp gives 164 px.
                        layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, textView.context.resources.displayMetrics).toInt()
                        textView.layoutParams = layoutParams
                    }
            }
    }
}
