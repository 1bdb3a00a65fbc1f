package com.naver.webtoon.toonviewer

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical layout of the SCROLL type. One screen height is laid out beyond the viewport so the
 * next items load before they are scrolled in.
 */
class ScrollLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private val extraSpace: Int = (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
        .let {
            val metrics = DisplayMetrics()
            it?.defaultDisplay?.getMetrics(metrics)
            metrics.heightPixels
        }

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return extraSpace
    }
}
